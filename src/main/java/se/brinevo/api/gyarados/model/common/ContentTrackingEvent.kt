/*
 * Holds one tracking event's category, label and action, parcelable and mapped to JSON; when no id
 * is given, each instance gets a fresh random UUID string.
 */
package se.brinevo.api.gyarados.model.common

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ContentTrackingEvent(
    @Json(name = "category") val category: String,
    @Json(name = "label") val label: String,
    @Json(name = "action") val action: String,
    val id: String = UUID.randomUUID().toString()
) : Parcelable
