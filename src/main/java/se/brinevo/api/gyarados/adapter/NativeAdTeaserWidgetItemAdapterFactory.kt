/*
 * Configures AbstractAdapterFactory for NativeAdTeaserItem with a single key, "html-widget",
 * mapped to HtmlWidget, and UnsupportedAdTeaser as the fallback value.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserItem
import se.brinevo.api.gyarados.model.section.widgets.UnsupportedAdTeaser

class NativeAdTeaserWidgetItemAdapterFactory : AbstractAdapterFactory<NativeAdTeaserItem>() {
    /**
     * HtmlWidget is also registered under the same key in EmbedWidgetVariationAdapterFactory, so
     * it has to implement both base types.
     */
    override val variants: Map<String, Class<out NativeAdTeaserItem>>
        get() {
            return mapOf(
                "html-widget" to HtmlWidget::class.java
            )
        }
    override val unsupportedVariant: NativeAdTeaserItem = UnsupportedAdTeaser
    override val type: Class<NativeAdTeaserItem> = NativeAdTeaserItem::class.java
}
