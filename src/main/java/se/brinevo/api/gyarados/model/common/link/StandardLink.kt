/*
 * Link whose type, URL and prefetch flag come straight from JSON; prefetching defaults to true,
 * and internalWebSettings and tracking default to null when absent.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class StandardLink(
    @Json(name = "type") override val type: Link.Type,
    @Json(name = "linkUrl") override val linkUrl: String,
    @Json(name = "isPrefetchable") override val isPrefetchable: Boolean = true,
    @Json(name = "internalWebSettings") val internalWebSettings: InternalWebSettings? = null,
    @Json(name = "tracking") override val tracking: ContentTracking? = null
) : Link
