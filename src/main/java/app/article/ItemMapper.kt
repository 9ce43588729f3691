/*
 * Converts the article API's mixed list of content objects into a flat list of CarouselItem view
 * holder items, then marks which items sit inside the article's card. mapItems walks the input
 * once, in order, and picks one item type per input class. It recurses into container objects such
 * as the preamble, body, fact box and additional exits, and flattens any lists it gets back. Two
 * pieces of loop state carry from one input item to the next: whether autoplay is still allowed,
 * and the previous raw input. Every call, nested ones included, ends in applyCardLayouts, which
 * needs the ArticleStartItem and ArticleEndItem markers still in the list and removes them
 * afterwards.
 */
package app.article

import app.feed.ArticleEndItem
import app.feed.ArticleStartItem
import app.feed.CarouselItem

import app.feed.item.AuthorViewHolderItem
import app.feed.item.BlockQuoteViewHolderItem
import app.feed.item.FactBoxViewHolderItem
import app.feed.item.HeadlineViewHolderItem
import app.feed.item.InlinePushViewHolderItem
import app.feed.item.LiveReportViewHolderItem
import app.feed.item.LongreadHeaderFullscreenViewHolderItem
import app.feed.item.LongreadHeaderViewHolderItem
import app.feed.item.NativeVideoViewHolderItem
import app.feed.item.ParagraphViewHolderItem
import app.feed.item.PaywallViewHolderItem
import app.feed.item.PictureViewHolderItem
import app.feed.item.PlaceholderViewHolderItem
import app.feed.item.PremiumBrandingViewHolderItem
import app.feed.item.PublishDateViewHolderItem
import app.feed.item.QualityBrandingViewHolderItem
import app.feed.item.ShareViewHolderItem
import app.feed.item.SlideShowViewHolderItem
import app.feed.item.StickyGalleryViewHolderItem
import app.feed.item.TagPageDescriptionViewHolderItem
import app.feed.item.TagPageHeadlineViewHolderItem
import app.feed.item.TagPageTeaserViewHolderItem
import app.feed.item.TagsViewHolderItem

import app.viewholder.items.DfpAdViewHolderItem
import app.viewholder.items.DynamicContentViewHolderItem
import app.viewholder.items.HtmlWidgetViewHolderItem
import app.viewholder.items.KrakenPlayerViewHolderItem
import app.viewholder.items.PodcastWidgetViewHolderItem
import app.viewholder.items.WingTagViewHolderItem

import teaser.items.LinkedImageViewHolderItem

import cydenix.ParagraphSizer

import textspan.StyledTextBuilder

import push.PushTagManager

import app.core.FeatureFlags

import app.di2.DeviceTabletCheck

import app.util.DeviceInfo

import app.section.SectionModel
import app.section.WidgetMapper

import app.extensions.indicesOfType

import se.brinevo.lib.tracking.TrackingManager

import billing2.BillingManager

import app.consent.CmpManager

import javax.inject.Inject

import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.ArticleBody
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.article.items.ArticleEnd
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.ArticleStart
import se.brinevo.api.gyarados.model.article.items.Authors
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.ARTICLE_START
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.END
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.MIDDLE
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.MIDDLE_END
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.MIDDLE_START
import se.brinevo.api.gyarados.model.article.items.Card.CardLayout.NONE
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
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariations
import se.brinevo.api.gyarados.model.article.items.bodyItems.FactBox
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.AspectRatio.SIXTEEN_BY_NINE
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.PodWidget
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.WingTag
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.widgets.DynamicContentWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.tag.TagPageDescription
import se.brinevo.api.gyarados.model.tag.TagPageHeadline
import se.brinevo.api.gyarados.model.tag.TagPageTeasers

/**
 * Holds the services and settings the item factories need. All of its fields are constructor
 * values, and mapItems keeps its working state in locals, so no state survives between calls.
 */
class ItemMapper  @Inject constructor(
    private val featureJudge: FeatureFlags,
    private val isTablet: DeviceTabletCheck,
    private val deviceInfo: DeviceInfo,
    private val fontSizeScaler: ParagraphSizer,
    private val styledTextTransformer: StyledTextBuilder,
    private val cmpManager: CmpManager,
    private val pushTagManager: PushTagManager,
    private val trackerManager: TrackingManager,
    private val inAppBillingClient: BillingManager,
    private val config: ExpConfig,
    private val sectionViewHolderItemFactory: WidgetMapper
) {

    /**
     * Changes and returns the same list it is given. Indices come from the markers before they are
     * removed. For [Headline, Start, P1, Ad, P2, End, Share], start is 2 and end is 4, so P1, the
     * ad and P2 are inside the card.
     */
    private fun applyCardLayouts(list: MutableList<CarouselItem>): MutableList<CarouselItem> {
        // With no ArticleStartItem, indexOfFirst gives -1 and start becomes 0.
        val start = list.indexOfFirst { it is ArticleStartItem } + 1
        // With no ArticleEndItem, end is -2, so the range start..end is empty and no item counts
        // as inside.
        val end = list.indexOfFirst { it is ArticleEndItem } - 1

        list.forEachIndexed { index, item ->
            val isInside = index in start..end

            // Only items with at least one NONE edge are reset, and then both of their edges are
            // overwritten; items whose top and bottom are both already set keep them. Items
            // without a layoutConfig or card are skipped, since null never equals NONE.
            if( item.layoutConfig?.card?.top == NONE || item.layoutConfig?.card?.bottom == NONE ) {
                // The HTML widget is also told whether it renders inside the card.
                if (item is HtmlWidgetViewHolderItem) item.htmlWidget.isInsideCard = isInside
                item.layoutConfig?.card?.top = if(isInside) MIDDLE else NONE
                item.layoutConfig?.card?.bottom = if(isInside) MIDDLE else NONE
            }
        }

        // The first and last inside items get the card's opening and closing edges. getOrNull
        // skips indices outside the list, such as end = -2.
        list.getOrNull(start)?.layoutConfig?.card?.top = ARTICLE_START
        list.getOrNull(end)?.layoutConfig?.card?.bottom = END

        // Splits the card around each ad. Inside the card, the item above the ad closes a card
        // segment and the item below opens a new one; outside it, both neighbours get NONE. In the
        // example, P1's bottom becomes MIDDLE_END and P2's top becomes MIDDLE_START.
        list.indicesOfType(DfpAdViewHolderItem::class.java).forEach {
            val isInside = it in start..end
            list.getOrNull(it - 1)?.layoutConfig?.card?.bottom = if(isInside) MIDDLE_END else NONE
            list.getOrNull(it + 1)?.layoutConfig?.card?.top = if(isInside) MIDDLE_START else NONE
        }

        // The start/end markers only delimit the card area and are not shown
        list.removeAll { it is ArticleStartItem || it is ArticleEndItem }
        // The removal has to come last, because start, end and the ad indices above all count
        // positions that still include the markers.
        return list
    }

    /**
     * Recursive entry point for a list of raw API objects. parent is the container the items came
     * from and flags preamble paragraphs. styleId is passed to every item as its style, span,
     * orientation or list position. previousObject is the raw input just before the first item.
     * visible is copied onto web TV and HTML widget items.
     */
    fun mapItems(
        items: List<Any?>,
        settings: StandardSettings,
        linkUrl: String,
        headline: String,
        parent: Any? = null,
        styleId: Int = -1,
        isSectionNavigation: Boolean = true,
        isSectionStart: Boolean = true,
        previousObject: Any? = null,
        isBottomSheet: Boolean = false,
        visible: Boolean = false
    ): List<CarouselItem> {
        // Collects output in input order; sticky slideshows append to it directly from inside the
        // when.
        val list = mutableListOf<CarouselItem>()
        // Local copies let these values change between iterations. Changes made inside nested
        // calls do not flow back here.
        var isSectionStart = isSectionStart
        var previousObject = previousObject

        // Null entries and unknown types fall to the else branch and add nothing.
        for (it in items) {
            // Each branch yields null, one CarouselItem or a list, and the when further down sorts
            // these out.
            val newItem = when (it) {
                is ArticleStart ->
                    ArticleStartItem()
                is ArticleEnd ->
                    ArticleEndItem()
                is WingTag ->
                    WingTagViewHolderItem(styleId, it)

                is Preamble ->
                    mapItems(it.items, settings, linkUrl, headline, it, styleId, isSectionNavigation, isSectionStart, previousObject, isBottomSheet, visible)
                is ArticleBody ->
                    mapItems(it.items, settings, linkUrl, headline, it, styleId, isSectionNavigation, isSectionStart, previousObject, isBottomSheet, visible)
                is LinkedImageWidget ->
                    LinkedImageViewHolderItem(
                        image = it.image,
                        link = it.link,
                        headline = it.headline?.let { text -> styledTextTransformer.buildItem(text) },
                        subHeadline = it.subHeadline?.let { text -> styledTextTransformer.buildItem(text) },
                        tracking = it.tracking,
                        isInsideTeaser = it.isInsideTeaser,
                        orientation = styleId
                    )

                is Headline ->
                    if (it.text.isNotEmpty()) HeadlineViewHolderItem(it.text, styleId) else null
                is PublishInfo ->
                    PublishDateViewHolderItem(it.publishDate, it.updateDate, fontSizeScaler.chooseSize(PublishDateViewHolderItem.fontSizeRange).toFloat(), styleId)
                is AdSpaceMultiPlatform ->
                    if (settings.ads.adsDisabled)
                        // When ads are disabled in settings, ad slots are dropped entirely, which
                        // also leaves applyCardLayouts no ad to split the card around.
                        null
                    else {
                        // Picks the tablet or the mobile DFP slot. If the slot for the current
                        // device is missing, the result is null and no item is added.
                        if (isTablet.isTablet())
                            it.dfp.tablet?.let { DfpAdViewHolderItem(it, false, styleId) }
                        else
                            it.dfp.mobile?.let { DfpAdViewHolderItem(it, false, styleId) }
                    }

                is ArticleBodyImage ->
                    PictureViewHolderItem(it.image, it.authorName, it.label, it.text, it.preferredAspectRatio ?: SIXTEEN_BY_NINE, styleId)
                is WebTvArticle ->
                    if(it.playNative)
                        // Only the first non-native web TV item in this call can get
                        // allowAutoPlay. The also block runs even when create returns null, so
                        // isSectionStart turns false after that item either way. Native videos
                        // leave the flag unchanged.
                        NativeVideoViewHolderItem(it, orientation = styleId)
                    else
                        KrakenPlayerViewHolderItem.create(it, settings = settings, featureJudge = featureJudge, fontSizeScaler = fontSizeScaler, styledTextTransformer = styledTextTransformer, forceAutoPlay = false, allowAutoPlay = isSectionStart, span = styleId, assets = config.assets?.svgs)?.apply { this.visible = visible }.also { isSectionStart = false }
                is ShareContent ->
                    ShareViewHolderItem(linkUrl, headline, it.placement, styleId)
                is Authors ->
                    if (it.items.size > 2)
                        // More than two authors collapse into one grouped item with itemSize 1.
                        // One or two authors give one item each; for example, two authors give
                        // indices 0 and 1, each with itemSize 2.
                        AuthorViewHolderItem.create(list = it.items, orientation = styleId, config = config, deviceInfo = deviceInfo, styledTextBuilder = styledTextTransformer, itemSize = 1)
                    else
                        it.items.mapIndexed { idx, item -> AuthorViewHolderItem.create(item, styleId, config, deviceInfo, idx, itemSize = it.items.size) }
                is HtmlWidget ->
                    HtmlWidgetViewHolderItem.create(it, linkUrl, cmpManager, styleId)?.apply { this.visible = visible }
                is InlinePushOnboarding ->
                    InlinePushViewHolderItem.create(pushTagManager, it, trackerManager, styleId)
                is TagsList ->
                    TagsViewHolderItem(it.headline, it.items, styleId)
                is QualityBranding ->
                    QualityBrandingViewHolderItem.create(it, styledTextTransformer, styleId)
                is PremiumBranding ->
                    PremiumBrandingViewHolderItem.create(it, styledTextTransformer, styleId)
                is Paywall ->
                    PaywallViewHolderItem.create(it, inAppBillingClient, styledTextTransformer, styleId, isBottomSheet, config.assets?.svgs, deviceInfo)
                is Placeholder ->
                    PlaceholderViewHolderItem(it.placeholderFor)
                is EmbedWidgetVariations ->
                    when {
                        // Podcast variations take precedence: for [HtmlWidget, PodWidget], one
                        // podcast item is produced and the HTML variation is ignored.
                        it.variations.any { it is PodWidget } -> {
                            it.variations.filterIsInstance<PodWidget>().map {
                                PodcastWidgetViewHolderItem(it.content, styleId)
                            }
                        }
                        it.variations.any { it is HtmlWidget } -> {
                            it.variations.filterIsInstance<HtmlWidget>().map {
                                // create can return null here; the flattening step below drops
                                // such entries from the list.
                                HtmlWidgetViewHolderItem.create(it, linkUrl, cmpManager, styleId)?.apply { this.visible = visible }
                            }
                        }
                        else -> null
                    }
                is HtmlTag ->
                    when(it.type) {
                        // Any other tag type becomes a paragraph, marked as preamble text when
                        // parent is a Preamble. Its isSectionStart argument is taken from
                        // isSectionNavigation, which the fact box branch sets to false.
                        HtmlTag.Type.BLOCKQUOTE -> BlockQuoteViewHolderItem(it.text, styleId)
                        else -> ParagraphViewHolderItem.create(it, parent is Preamble, styledTextTransformer, fontSizeScaler, styleId, isSectionStart = isSectionNavigation, previousObject = previousObject)
                    }
                is FactBox ->
                    mapItems(it.items, settings, linkUrl, headline, it, styleId, isSectionNavigation = false, isSectionStart = isSectionStart, previousObject = previousObject, isBottomSheet = isBottomSheet, visible = visible).let { boxItems ->
                        FactBoxViewHolderItem.createFromBox(it, boxItems, styledTextTransformer, fontSizeScaler)
                    }
                is TagPageHeadline ->
                    TagPageHeadlineViewHolderItem(it.text, styleId)
                is TagPageDescription ->
                    TagPageDescriptionViewHolderItem(styledTextTransformer.buildText(it.items), styleId)
                is TagPageTeasers ->
                    it.items.map { TagPageTeaserViewHolderItem.create(it, styledTextTransformer, fontSizeScaler, styleId, assets = config.assets) }
                is LongreadHeader ->
                    if (it.fillScreen)
                        // fillScreen selects the full-screen header variant instead of the inline
                        // one.
                        LongreadHeaderFullscreenViewHolderItem(it, config.assets?.svgs, styleId)
                    else
                        LongreadHeaderViewHolderItem(it, config.assets?.svgs, styleId)
                is LiveReport ->
                    LiveReportViewHolderItem(it, styleId)
                is Slideshow ->
                    if (it.sticky) {
                        // Every slide must be an ArticleBodyImage, or the cast throws. Each
                        // gallery item carries its index and the slide count, for example index 1
                        // of 3.
                        it.items.forEachIndexed { idx, item ->
                            StickyGalleryViewHolderItem(item as ArticleBodyImage, idx, it.items.size, it.slideShowId, styledTextTransformer, isTablet.isTablet(), styleId).also { item -> list.add(item) }
                        }
                        // The slides are already in the list, so returning null stops the when
                        // below from adding anything more. They also get no contentTracking.
                        null
                    } else
                        SlideShowViewHolderItem.create(it, linkUrl, styleId)
                is AdditionalExits ->
                    mapItems(it.items, settings, linkUrl, headline, it, styleId, isSectionNavigation, isSectionStart, previousObject, isBottomSheet, visible)
                is DynamicContentWidget ->
                    DynamicContentViewHolderItem()
                is SectionModel.TeaserWidget2 -> {
                    // The teaser widget is handed to the section widget factory as a ColumnWidget,
                    // with styleId as its list position and companions inserted.
                    sectionViewHolderItemFactory.createWidget(
                        it as ColumnWidget,
                        false,
                        listPosition = styleId,
                        insertCompanions = true
                    )
                }

                else -> null
            }

            (newItem as? CarouselItem)?.contentTracking = (it as? ArticleItem)?.tracking

            // Lists come from nested calls and from multi-item branches, and filterIsInstance
            // drops any nulls inside them. A null newItem matches neither branch. The
            // contentTracking line above only reaches single items, never list entries.
            when (newItem) {
                is List<*> -> list.addAll(newItem.filterIsInstance<CarouselItem>())
                is CarouselItem -> list.add(newItem)
            }

            // Set to the raw input item even when it produced nothing, so ParagraphViewHolderItem sees the
            // item just before it in the source.
            previousObject = it
        }

        // Nested calls run this too. Their markers are consumed and their card edges set before
        // the outer call receives the result, and the outer call then runs it again on the
        // combined list.
        return applyCardLayouts(list)
    }
}
