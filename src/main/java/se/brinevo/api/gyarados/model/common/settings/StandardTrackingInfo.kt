/*
 * Holds the tracking fields for a piece of content, read from and written to JSON by a
 * Moshi-generated adapter and exposed through the TrackingInfo interface. Every property is
 * nullable with a null default, so a key missing from the JSON leaves that field null.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.bntracking.BnParam

@JsonClass(generateAdapter = true)
data class StandardTrackingInfo(
	@Json(name ="contentId") override val contentId: String? = null,
	@Json(name ="pageName") override val pageName: String? = null,
	@Json(name ="title") override val title: String? = null,
	@Json(name ="isPremium") override val isPremium: Boolean? = null,
	@Json(name ="contentType") override val contentType: String? = null,
	@Json(name ="type") override val type: String? = null,
	@Json(name ="sections") override val pageLevels: List<String>? = null,
	@Json(name ="sectionTree") override val sectionTree: List<String>? = null,
	@Json(name ="linkUrl") override val linkUrl: String? = null,
	@Json(name ="publishDate") override val publishDate: String? = null,
	@Json(name ="publishDateDatepartSweden") override val publishDateDatepartSweden: String? = null,
	@Json(name ="publishDateTimepartSweden") override val publishDateTimepartSweden: String? = null,
	@Json(name ="socialMediaImage") override val socialMediaImage: String? = null,
	@Json(name ="numberOfVideos") override var numberOfVideos: Int? = null,
	@Json(name ="sourceType") override val sourceType: String? = null,
	@Json(name ="authors") override val authors: List<String>? = null,
	@Json(name ="topics") override val topics: List<String>? = null,
	@Json(name ="brand") override val brand: String? = null,
	@Json(name ="system") override val system: String? = null,
	@Json(name ="contentAccessStatus") override val contentAccessStatus: String? = null,
	@Json(name ="userHasAccess") override val userHasAccess: Boolean? = null,
	@Json(name ="contentLockType") override val contentLockType: String? = null,
	@Json(name ="eventParams") override val eventParams: List<@JvmSuppressWildcards BnParam>? = null,
	override var requestTrackingInfo: RequestTrackingInfo? = null
): TrackingInfo
