/*
 * Carries a push tracking record with required pushId and data strings and an optional Push, and
 * can be both parcelled and read from JSON.
 */
package se.brinevo.api.fcm

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class PushTracking(
    @Json(name = "pushId") val pushId: String,
    @Json(name = "data") val data: String,
    @Json(name = "push") val push: Push?
) : Parcelable
