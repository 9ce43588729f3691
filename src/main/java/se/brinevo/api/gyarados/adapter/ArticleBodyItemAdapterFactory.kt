/*
 * Maps the JSON "type" names of article body items to their classes for the shared dispatching
 * adapter; unmatched names decode to UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.Slideshow
import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariations
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.article.items.bodyItems.Spacing
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget

class ArticleBodyItemAdapterFactory : AbstractAdapterFactory<ArticleBodyItem>() {

    override val type = ArticleBodyItem::class.java
    /**
     * This shared object is returned for non-object JSON, unknown names and failed decodes.
     */
    override val unsupportedVariant: ArticleBodyItem = UnsupportedItem

    /**
     * This map is rebuilt on every read, and create reads it once each time Moshi asks the factory
     * for an ArticleBodyItem adapter.
     */
    override val variants: Map<String, Class<out ArticleBodyItem>>
        get() = mapOf(
            "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
            "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
            "image" to ArticleBodyImage::class.java,
            "embed-widget-variations" to EmbedWidgetVariations::class.java,
            "factbox" to FactBox::class.java,
            "slideshow" to Slideshow::class.java,
            "spacing" to Spacing::class.java,
            "webtv-article" to WebTvArticle::class.java,
            "html-widget" to HtmlWidget::class.java,
            "dynamic-widget" to DynamicContentWidget::class.java,
            "teaser" to TeaserWidget::class.java,
            "linked-image-widget" to LinkedImageWidget::class.java
    ) + HtmlTag.TYPES.map {
        // Every name in HtmlTag.TYPES decodes as HtmlTag. These pairs are added after the literal
        // entries, so if one repeated a name above, HtmlTag would replace the earlier class for
        // that name.
        it to HtmlTag::class.java
    }
}
