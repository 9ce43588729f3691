/*
 * Maps the JSON "type" names of column widgets to their classes for the shared dispatching
 * adapter. Unknown names, non-object entries and entries that fail to decode become
 * UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WingTag
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsWidget
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.api.gyarados.model.section.widgets.LatestArticleWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.PageListWidget
import se.brinevo.api.gyarados.model.section.widgets.PremiumConditionalWidget
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser

class ColumnItemAdapterFactory : AbstractAdapterFactory<ColumnWidget>() {

    /**
     * Requests for subclasses do not match, so each variant adapter comes from Moshi's other
     * factories.
     */
    override val type = ColumnWidget::class.java
    /**
     * This is the same fallback object the article factories use, so one object satisfies all
     * three base types.
     */
    override val unsupportedVariant: ColumnWidget = UnsupportedItem

    /**
     * Names such as "teaser", "html-widget" and "dynamic-widget" are shared with the article
     * tables and map to the same classes. This table adds list-style widgets such as
     * "page-list-widget", and "latest-posts-widget" decodes to LatestArticleWidget, so the key and
     * the class name differ.
     */
    override val variants: Map<String, Class<out ColumnWidget>>
        get() = mapOf(
            "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
            "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
            "breaking-news-widget" to BreakingNewsWidget::class.java,
            "html-widget" to HtmlWidget::class.java,
            "latest-posts-widget" to LatestArticleWidget::class.java,
            "linked-image-widget" to LinkedImageWidget::class.java,
            "native-ad-teaser" to NativeAdTeaserWidget::class.java,
            "page-list-widget" to PageListWidget::class.java,
            "rotator-widget" to RotatorWidget::class.java,
            "teaser" to TeaserWidget::class.java,
            "premium-conditional-widget" to PremiumConditionalWidget::class.java,
            "dynamic-widget" to DynamicContentWidget::class.java,
            "webtv-teaser" to WebTvTeaser::class.java,
            "wing-tag" to WingTag::class.java
    )
}
