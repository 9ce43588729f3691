/*
 * Configures AbstractAdapterFactory for EmbedWidgetVariation with two string keys, one for
 * HtmlWidget and one for PodWidget, and UnsupportedItem as the fallback value.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.PodWidget

class EmbedWidgetVariationAdapterFactory : AbstractAdapterFactory<EmbedWidgetVariation>() {
    override val variants: Map<String, Class<out EmbedWidgetVariation>>
        get() {
            return mapOf(
                "html-widget" to HtmlWidget::class.java,
                "podcast-widget" to PodWidget::class.java
            )
        }
    /**
     * UnsupportedItem is also the fallback in the tag page factories, so it must stay a subtype of
     * EmbedWidgetVariation, TagPageItem and TagPageTeaserItem alike.
     */
    override val unsupportedVariant: EmbedWidgetVariation = UnsupportedItem
    override val type: Class<EmbedWidgetVariation> = EmbedWidgetVariation::class.java
}
