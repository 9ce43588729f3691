/*
 * Describes the tracking metadata content exposes: identity, title, publish date parts, section
 * hierarchy, authors, topics, access status, event parameters and request tracking, as a
 * Serializable contract.
 */
package se.brinevo.api.gyarados.model.common.settings

import se.brinevo.api.bntracking.BnParam
import java.io.Serializable

interface TrackingInfo : Serializable {
    /**
     * Every property is nullable, so any value may be unknown; numberOfVideos and
     * requestTrackingInfo are var and may be reassigned.
     */
    val contentId: String?
    val pageName: String?
    val title: String?
    val isPremium: Boolean?
    val contentType: String?
    val type: String?
    val pageLevels: List<String>?
    val sectionTree: List<String>?
    val publishDate: String?
    val publishDateDatepartSweden: String?
    val publishDateTimepartSweden: String?
    val linkUrl: String?
    val socialMediaImage: String?
    var numberOfVideos: Int?
    val brand: String?
    val system: String?
    val authors: List<String>?
    val topics: List<String>?
    val contentAccessStatus: String?
    val userHasAccess: Boolean?
    val contentLockType: String?
    val sourceType: String?
    val eventParams: List<BnParam>?
    var requestTrackingInfo: RequestTrackingInfo?
}
