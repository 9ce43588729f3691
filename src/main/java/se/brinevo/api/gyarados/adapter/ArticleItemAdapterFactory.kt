/*
 * Maps the JSON "type" names of top-level article items to their classes, so the shared
 * dispatching adapter can decode a mixed list of headline, byline, body, paywall, branding and
 * widget entries. Besides body-level names such as "image", "slideshow" and "teaser", it covers
 * items that frame the body, including "article-body", "article-start" and "article-end". It has
 * no HtmlTag.TYPES entries, so those names decode here only if they equal a key listed below.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleBody
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.ArticleEnd
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.ArticleStart
import se.brinevo.api.gyarados.model.article.items.Author
import se.brinevo.api.gyarados.model.article.items.Authors
import se.brinevo.api.gyarados.model.article.items.Headline
import se.brinevo.api.gyarados.model.article.items.InlinePushOnboarding
import se.brinevo.api.gyarados.model.article.items.LiveReport
import se.brinevo.api.gyarados.model.article.items.LongreadHeader
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.gyarados.model.article.items.Placeholder
import se.brinevo.api.gyarados.model.article.items.Preamble
import se.brinevo.api.gyarados.model.article.items.PremiumBranding
import se.brinevo.api.gyarados.model.article.items.PublishInfo
import se.brinevo.api.gyarados.model.article.items.QualityBranding
import se.brinevo.api.gyarados.model.article.items.ShareContent
import se.brinevo.api.gyarados.model.article.items.Slideshow
import se.brinevo.api.gyarados.model.article.items.TagsList
import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.WingTag
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget

/**
 * Matches only requests for ArticleItem itself. A property typed as a concrete item class is left
 * to Moshi's other adapters.
 */
class ArticleItemAdapterFactory : AbstractAdapterFactory<ArticleItem>() {

    /**
     * Moshi asks for ArticleItem itself when it decodes each element of a List<ArticleItem>, so
     * that request matches here. The per-name adapters are requested for subclasses such as
     * Headline, so they do not loop back into this factory.
     */
    override val type = ArticleItem::class.java
    /**
     * The same UnsupportedItem object is also the fallback in the body-item and column factories,
     * so it has to be an ArticleItem, an ArticleBodyItem and a ColumnWidget at once.
     */
    override val unsupportedVariant: ArticleItem = UnsupportedItem

    /**
     * Name lookup is exact and case-sensitive: {"type":"article-headline"} uses the Headline
     * adapter, while "Article-Headline" or "headline" find no key and yield UnsupportedItem.
     * Related classes can sit under separate names, such as AdSpaceMultiPlatform and its nested
     * AdSpace, and each name gets its own adapter.
     */
    override val variants: Map<String, Class<out ArticleItem>>
        get() = mapOf(
            "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
            "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
            "article-body" to ArticleBody::class.java,
            "image" to ArticleBodyImage::class.java,
            "author" to Author::class.java,
            "authors" to Authors::class.java,
            "article-headline" to Headline::class.java,
            "html-widget" to HtmlWidget::class.java,
            "inline-push-onboarding" to InlinePushOnboarding::class.java,
            "preamble" to Preamble::class.java,
            "publish-info" to PublishInfo::class.java,
            "quality-branding" to QualityBranding::class.java,
            "premium-branding" to PremiumBranding::class.java,
            "share-content" to ShareContent::class.java,
            "slideshow" to Slideshow::class.java,
            "tags-list" to TagsList::class.java,
            "webtv-article" to WebTvArticle::class.java,
            "paywall-googleplay" to Paywall::class.java,
            "app-paywall" to AppPaywall::class.java,
            "additional-exits" to AdditionalExits::class.java,
            "placeholder" to Placeholder::class.java,
            "longread-header" to LongreadHeader::class.java,
            "live-report-label" to LiveReport::class.java,
            "dynamic-widget" to DynamicContentWidget::class.java,
            "article-start" to ArticleStart::class.java,
            "article-end" to ArticleEnd::class.java,
            "wing-tag" to WingTag::class.java,
            "teaser" to TeaserWidget::class.java,
            "linked-image-widget" to LinkedImageWidget::class.java
    )
}
