/*
 * Turns section column widgets into adapter items. createWidget picks a view holder item by the
 * widget's runtime type, and buildWidgets runs it over a whole section and flattens the results
 * into one CarouselItem list. createWidget can return a single item, a list (for page lists) or
 * null for unknown or suppressed widgets, so callers must handle all three. After an item is
 * built, the source widget's tracking, layout config and focus flag are copied onto it. A premium
 * conditional widget is resolved by subscriber status and then mapped again through createWidget.
 */
package app.section

import app.consent.CmpManager
import app.core.FeatureFlags
import app.di2.DeviceTabletCheck
import app.feed.CarouselItem
import app.feed.item.NativeVideoViewHolderItem
import app.ui.extensions.findSvgAsset
import app.util.DeviceInfo
import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.DynamicContentViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.viewholder.items.KrakenPlayerViewHolderItem
import entitlement.EntitlementStore
import cydenix.ParagraphSizer
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.TeaserWithVignette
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
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import se.brinevo.lib.tracking.TrackingManager
import textspan.StyledTextBuilder
import teaser.items.AdTeaserViewHolderItem
import teaser.items.CarouselBreakingNewsViewHolderItem
import teaser.items.CarouselTeaserViewHolderItem
import teaser.items.CarouselWebTvTeaserViewHolderItem
import teaser.items.LatestArticleEndViewHolderItem
import teaser.items.LatestArticleViewHolderItem
import teaser.items.LinkedImageViewHolderItem
import teaser.items.Teaser5050ViewHolderItem
import teaser.items.TeaserFullSizeViewHolderItem
import teaser.items.TeaserImageViewHolderItem
import teaser.items.VignetteViewHolderItem

class WidgetMapper constructor(
    private val styledTextTransformer: StyledTextBuilder,
    private val fontSizeScaler: ParagraphSizer,
    private val featureJudge: FeatureFlags,
    private val cmpManager: CmpManager,
    private val entitlementProvider: EntitlementStore,
    private val isTablet: DeviceTabletCheck,
    private val trackerManager: TrackingManager,
    private val deviceInfo: DeviceInfo,
    private val config: ExpConfig,
) {

    /**
     * The when has no else branch, so every TeaserImageStyle value needs a case here. L20, L33,
     * L66 and L80 share one image layout. insertCompanions is passed through as inArticle.
     */
    private fun SectionModel.TeaserWidget2.toLayoutWidget(insertCompanions: Boolean): CarouselItem? =
        when (style) {
            SectionModel.TeaserWidget2.TeaserImageStyle.L20,
            SectionModel.TeaserWidget2.TeaserImageStyle.L33,
            SectionModel.TeaserWidget2.TeaserImageStyle.L66,
            SectionModel.TeaserWidget2.TeaserImageStyle.L80 -> TeaserImageViewHolderItem.create(
                widget = this,
                styledTextTransformer = styledTextTransformer,
                scaler = fontSizeScaler,
                inArticle = insertCompanions
            )
            SectionModel.TeaserWidget2.TeaserImageStyle.L50 -> Teaser5050ViewHolderItem.create(
                widget = this,
                styledTextTransformer = styledTextTransformer,
                fontSizeScaler = fontSizeScaler,
                inArticle = insertCompanions
            )
            SectionModel.TeaserWidget2.TeaserImageStyle.L100 -> TeaserFullSizeViewHolderItem.create(
                widget = this,
                styledTextTransformer = styledTextTransformer,
                scaler = fontSizeScaler,
                inArticle = insertCompanions
            )
        }

    /**
     * Creates a map item for a widget and returns an object, list or item that can be directly
     * added to an adapter.
     */
    @Suppress("ComplexMethod")
    fun createWidget(
        widget: ColumnWidget,
        enableAds: Boolean,
        section: SectionModel? = null,
        listPosition: Int = -1,
        insertCompanions: Boolean = false,
        sectionVisible: Boolean = false,
    ): Any? {
        // listPosition (default -1) is passed on as orientation or span, depending on the item.
        // section is only read for its settings (video player) and url (HTML widget). enableAds
        // only gates ad space widgets and is passed on when the method calls itself.
        return when (widget) {
            // Teasers
            is SectionModel.TeaserWidget2 -> widget.toLayoutWidget(insertCompanions)
            is SectionModel.VignetteWidget ->
                VignetteViewHolderItem(widget.vignette, insertCompanions, listPosition)
            // Special teasers
            is SectionModel.WebTvArticleWidget -> if (widget.article.playNative) {
                // The play icon is looked up only for natively played video. It is null when the
                // config has no assets or no svgs.
                val asset = config.assets?.svgs?.findSvgAsset("playred@100", false)
                NativeVideoViewHolderItem(widget.article, widget.link, asset, orientation = listPosition)
            } else {
                // create may return null, and then no item is produced. Autoplay is always forced,
                // and visibility follows sectionVisible.
                KrakenPlayerViewHolderItem
                    .create(
                        article = widget.article,
                        sectionTeaser = widget,
                        settings = section?.settings,
                        featureJudge = featureJudge,
                        fontSizeScaler = fontSizeScaler,
                        styledTextTransformer = styledTextTransformer,
                        forceAutoPlay = true,
                        span = listPosition,
                        assets = config.assets?.svgs
                    )?.apply { visible = sectionVisible }
            }
            is AdSpaceMultiPlatform -> {
                // The device type is checked on each call, and the result picks the tablet or the
                // mobile ad slot.
                val adSpace = if (isTablet.isTablet()) {
                    widget.dfp.tablet
                } else {
                    widget.dfp.mobile
                }
                // If ads are off or the feed gives no ad space for this device type, no ad item is created.
                adSpace?.takeIf { enableAds }?.let { DfpAdViewHolderItem(it, true, listPosition) }
            }
            is BreakingNewsWidget ->
                CarouselBreakingNewsViewHolderItem
                    .create(
                        widget = widget,
                        styledTextTransformer = styledTextTransformer,
                        // No extra top padding inside a section.
                        dimen = null,
                    )
            is WebTvTeaser -> CarouselWebTvTeaserViewHolderItem.create(widget, orientation = listPosition)
            is RotatorWidget -> CarouselTeaserViewHolderItem.create(widget, styledTextTransformer, orientation = listPosition, paragraphSizer = fontSizeScaler)
            is NativeAdTeaserWidget -> AdTeaserViewHolderItem.create(
                widget,
                styledTextTransformer,
                fontSizeScaler,
                config.assets?.svgs,
                featureJudge
            )
            is LatestArticleWidget ->
                LatestArticleViewHolderItem(
                    type = "LATEST_POSTS_WIDGET",
                    headline = widget.headline,
                    columnist = widget.subHeadline,
                    image = widget.image,
                    link = widget.link,
                    orientation = listPosition,
                )
            // Special widgets
            is PageListWidget -> {
                val moreText = widget.moreLinkText
                val moreLink = widget.moreLink
                // The list headline is always shown as a red text vignette above the entries.
                val headline = Vignette.Text(widget.headline, Vignette.Text.Color.RED)
                val vignette =
                    VignetteViewHolderItem(headline, insertCompanions, listPosition)
                // The result is a List rather than a single item: the vignette, one entry per page
                // list item and, optionally, an end link. For example, three items plus a more
                // link give five entries.
                listOf(vignette) + widget.items.map {
                    val itemTitle = styledTextTransformer.buildItem(it.styledHeadline)
                    LatestArticleViewHolderItem(
                        type = "PAGE_LIST_WIDGET",
                        headline = itemTitle,
                        columnist = it.section,
                        time = it.date,
                        link = it.link,
                        image = if (widget.showItemImage == true) it.image else null,
                        orientation = listPosition
                    ).apply {
                        // Cards stay open (MIDDLE) at the bottom unless an entry is the last one
                        // and there is no more link. Only in that case does the card close with
                        // END, because nothing else follows it.
                        if ((moreText != null && moreLink != null) || it != widget.items.last()) {
                            layoutConfig?.card?.top = Card.CardLayout.MIDDLE
                            layoutConfig?.card?.bottom = Card.CardLayout.MIDDLE
                        } else {
                            layoutConfig?.card?.top = Card.CardLayout.MIDDLE
                            layoutConfig?.card?.bottom = Card.CardLayout.END
                        }
                    }
                } + if (moreText != null && moreLink != null) {
                    // The end link item is added only when both the text and the link are present.
                    // This matches the condition that keeps the last entry's card open.
                    listOf(LatestArticleEndViewHolderItem(text = moreText, link = moreLink, orientation = listPosition, deviceInfo = deviceInfo, assets = config.assets?.svgs))
                } else emptyList()
            }
            is HtmlWidget -> {
                // A missing section or url becomes an empty string.
                val url = section?.url.orEmpty()
                // create may return null. The item is marked as a section item and its visibility
                // follows sectionVisible.
                HtmlWidgetViewHolderItem.create(
                    htmlWidget = widget,
                    linkUrl = url,
                    cmpManager = cmpManager,
                    span = listPosition,
                    isSection = true,
                )?.apply { visible = sectionVisible }
            }
            is LinkedImageWidget -> {
                LinkedImageViewHolderItem(
                    headline = widget.headline?.let { styledTextTransformer.buildItem(it) },
                    subHeadline = widget.subHeadline?.let { styledTextTransformer.buildItem(it) },
                    image = widget.image,
                    link = widget.link,
                    tracking = widget.tracking,
                    isInsideTeaser = widget.isInsideTeaser,
                    orientation = listPosition
                )
            }
            is DynamicContentWidget -> DynamicContentViewHolderItem()
            is PremiumConditionalWidget -> {
                // The subscriber check picks which of the two variants to show. The chosen variant
                // may be null, and then nothing is shown.
                val itemWidget = if (entitlementProvider.isSubscriber()) {
                    widget.itemForSubscribers
                } else {
                    widget.itemForNonSubscribers
                }
                // The recursive call already applies the inner widget's tracking. The outer apply
                // then runs again with the conditional widget, so its tracking, layout config and
                // focus flag replace the inner ones.
                itemWidget?.let { createWidget(itemWidget, enableAds, section, listPosition, insertCompanions = false, sectionVisible = sectionVisible) }
            }
            else -> null
        }?.apply {
            // This runs for any non-null result, but applyTracking only acts on a CarouselItem. So
            // a page list's List result and its entries get no tracking from here.
            applyTracking(widget)
        }
    }

    /**
     * Ads are enabled unless the section's settings disable them. A list result keeps only its
     * CarouselItem elements, a single CarouselItem is wrapped in a list, and anything else,
     * including null, is dropped. Section order is kept.
     */
    fun buildWidgets(section: SectionModel, listPosition: Int = -1, sectionVisible: Boolean = false): List<CarouselItem> =
        section.widgets.flatMap {
            when (val widget = createWidget(it, !section.settings.ads.adsDisabled, section, listPosition, sectionVisible = sectionVisible)) {
                is List<*> -> widget.filterIsInstance<CarouselItem>()
                is CarouselItem -> listOf(widget)
                else -> emptyList()
            }
        }

    /**
     * Overwrites any tracking and layout config the item was created with. Elvis binds tighter
     * than &&, so focused is true only for a TeaserWithVignette whose hasVignette is true; null
     * counts as false.
     */
    private fun Any.applyTracking(innerWidget: ColumnWidget) {
        if (this is CarouselItem) {
            contentTracking = innerWidget.tracking
            layoutConfig = innerWidget.layoutConfig
            focused = innerWidget is TeaserWithVignette && innerWidget.hasVignette ?: false
        }
    }
}
