/*
 * Common shape of every link model: a URL, optional tracking, a type and a prefetch flag, with
 * Type listing the link kinds.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ContentTracking

interface Link {

    val linkUrl: String

    val tracking: ContentTracking?

    val type: Type

    val isPrefetchable: Boolean

    /**
     * Each kind pairs a constant with a hyphenated parameterName string; generateAdapter is false,
     * so no dedicated adapter class is made for this enum.
     */
    @JsonClass(generateAdapter = false)
    enum class Type(
        val parameterName: String
    ) {
        STANDARD_ARTICLE("standard-article"),

        STANDARD_SECTION("standard-section"),

        WEBTV_ARTICLE("webtv-article"),

        LINK_ARTICLE("link-article"),

        EXTERNAL("external"),

        INTERNAL_WEB("internal-web"),

        TAG_PAGE("tag-page"),

        BROWSER("browser"),

        APP_ACTION("app-action"),

        POD_PLAYER("pod-player"),

        UNKNOWN("unknown"),

    }
}
