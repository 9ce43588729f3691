/*
 * A tag entry usable as an article item and as a column widget: a required name, link and type,
 * plus optional tracking and layout config.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnWidget

@JsonClass(generateAdapter = true)
data class WingTag(
    @Json(name = "name")
    val name: String,

    @Json(name = "link")
    val link: Link,

    @Json(name = "type")
    val type: String,

    @Json(name = "tracking")
    override val tracking: ContentTracking? = null,

    override var layoutConfig: LayoutConfig? = null,
) : ArticleItem, ColumnWidget {
    companion object {
        const val TYPE = "wing-tag"
    }
}
