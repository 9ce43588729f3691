/*
 * Immutable link model read from and written to JSON by Moshi; the three trailing parameters have
 * defaults, so JSON may omit them.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
public data class WebTvLink(
    @Json(name = "linkUrl")
    override val linkUrl: String,
    @Json(name = "isLive")
    public val isLive: Boolean?,
    @Json(name = "durationFormatted")
    public val durationFormatted: String?,
    @Json(name = "isPrefetchable")
    override val isPrefetchable: Boolean = true,
    @Json(name = "isPremium")
    public val isPremium: Boolean = false,
    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,
) : Link {
    /**
     * Fixed per class and not a constructor parameter, so JSON never sets it and the adapter never
     * writes it.
     */
    override val type: Link.Type = Link.Type.WEBTV_ARTICLE
}
