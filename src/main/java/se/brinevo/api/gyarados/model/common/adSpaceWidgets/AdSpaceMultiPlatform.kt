/*
 * Describes an ad placement that carries separate mobile and tablet ad-space definitions, which
 * Moshi decodes using the key names in the @Json annotations. The wrapper and each inner AdSpace
 * implement the same three item interfaces, so either one can sit in article item lists, article
 * bodies or section columns.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class AdSpaceMultiPlatform(
    @Json(name = "dfp")
    val dfp: Dfp,

    @Json(name = "type")
    val type: String? = TYPE,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,

    override var layoutConfig: LayoutConfig? = null,
) : ArticleItem, ArticleBodyItem, ColumnWidget {

    /**
     * Either form factor may be null, and nothing here requires at least one of them to be
     * present.
     */
    @JsonClass(generateAdapter = true)
    data class Dfp(
        @Json(name = "mobile")
        val mobile: AdSpace?,

        @Json(name = "tablet")
        val tablet: AdSpace?
    )

    /**
     * Inside this class the type default resolves to this class's own companion TYPE, not the
     * outer one, so an AdSpace built without a type gets ad-space.
     */
    @JsonClass(generateAdapter = true)
    data class AdSpace(
        @Json(name = "slotName")
        val slotName: String,

        @Json(name = "slotNameNo")
        val slotNameNo: Int,

        @Json(name = "pos")
        val pos: String,

        @Json(name = "sizes")
        val adSizes: List<Dimension>,

        @Json(name = "initialSize")
        val initialSize: AdInitialSize?,

        @Json(name = "type")
        val type: String? = TYPE,

        @Json(name = "prebidEnabled")
        val prebidEnabled: Boolean = true,

        @Json(name = "tracking")
        override val tracking: ContentTracking? = null,

        override var layoutConfig: LayoutConfig? = null,
    ) : ArticleItem, ArticleBodyItem, ColumnWidget {

        companion object {
            const val TYPE = "ad-space"
        }
    }

    companion object {
        const val TYPE = "ad-space-multiplatform"
    }
}
