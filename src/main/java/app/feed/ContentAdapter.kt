/*
 * Drives a RecyclerView that mixes feed and article rows. Each item's class is turned into an
 * integer view type, that type picks a layout binding and holder to create, and at bind time the
 * holder's class picks which item cast and bind call to make. The three dispatches must stay in
 * step: a type number with no creation branch throws, and a holder paired with the wrong item
 * class fails its cast. Besides binding, the adapter reports impressions to a BaseContentFragment
 * host. It also tells a CarouselHost host when ad, HTML-widget or native-video items come into
 * view, either as single rows attach or in a sweep over the layout manager's visible range.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseContentFragment
import app.feed.item.*
import app.podcast.card.*
import app.ui.teaser.*
import app.viewholder.items.*
import teaser.items.*
import ui.holders.*
import app.ui.binding.*
import se.brinevo.lib.MainActivity

/**
 * The fragment is passed into the holders that need it, is cast to BaseContentFragment and
 * CarouselHost for tracking and visibility calls, and supplies the activity for the consent row.
 * The rendered callback defaults to a no-op.
 */
class ContentAdapter(
    private val fragment: Fragment,
    private val rendered: () -> Unit = {}
): CarouselAdapter(){
    // Delegates to bindHolder, which also runs the one-time rendered callback after the first
    // bind.
    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        bindHolder(holder, position)
    }
    override fun getItemViewType(position: Int): Int {
        // Type numbers are neither contiguous nor in declaration order, so a new item class needs
        // an unused number here and a matching branch in onCreateViewHolder. `is` checks match top
        // to bottom, so if one listed class extends another, only the earlier branch can ever
        // apply to it. An unlisted item gets -1, and onCreateViewHolder rejects that with
        // IllegalArgumentException.
        return when(items[position]){
          is WingTagViewHolderItem -> 1
          is CarouselViewHolderItem -> 2
          is CarouselWebTvTeaserViewHolderItem -> 3
          is LinkedImageViewHolderItem -> 4
          is TeaserFullSizeViewHolderItem -> 5
          is TeaserImageViewHolderItem -> 6
          is Teaser5050ViewHolderItem -> 8
          is VignetteViewHolderItem -> 9
          is CarouselBreakingNewsViewHolderItem -> 11
          is AdTeaserViewHolderItem -> 12
          is CarouselTeaserViewHolderItem -> 13
          is LatestArticleViewHolderItem -> 14
          is LatestArticleEndViewHolderItem -> 10
          is HtmlWidgetViewHolderItem -> 16
          is DfpAdViewHolderItem -> 17
          is NoConsentViewHolderItem -> 18
          is HeadlineViewHolderItem -> 19
          is PublishDateViewHolderItem -> 20
          is PictureViewHolderItem -> 22
          is ShareViewHolderItem -> 24
          is AuthorViewHolderItem -> 25
          is InlinePushViewHolderItem -> 27
          is TagsViewHolderItem -> 28
          is QualityBrandingViewHolderItem -> 29
          is PremiumBrandingViewHolderItem -> 30
          is PaywallViewHolderItem -> 42
          is TagPageTeaserViewHolderItem -> 32
          is TagPageDescriptionViewHolderItem -> 31
          is TagPageHeadlineViewHolderItem -> 33
          is PlaceholderViewHolderItem -> 34
          is DynamicContentViewHolderItem -> 40
          is ParagraphViewHolderItem -> 35
          is BlockQuoteViewHolderItem -> 36
          is FactBoxViewHolderItem -> 23
          is SlideShowViewHolderItem -> 26
          is KrakenPlayerViewHolderItem -> 39
          is LongreadHeaderViewHolderItem -> 41
          is LiveReportViewHolderItem -> 43
          is LongreadHeaderFullscreenViewHolderItem -> 45
          is NativeVideoViewHolderItem -> 46
          is StickyGalleryViewHolderItem -> 47
          is PodcastWidgetViewHolderItem -> 21
          else -> -1
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        // Each binding is inflated with attachToRoot false: the parent supplies layout params, but
        // RecyclerView itself adds the view when the holder is laid out.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val binding: SharedWingTagBinding = SharedWingTagBinding.inflate(inflater, parent, false)
                LinkCardHolder(binding)
            }
            2 -> {
                val binding: SectionCarouselBinding = SectionCarouselBinding.inflate(inflater, parent, false)
                // The nested carousel gets a fresh ContentAdapter sharing this fragment but with
                // the default no-op rendered callback. Binding inner rows therefore never triggers
                // the outer caller's callback.
                CarouselSectionViewHolder(binding,ContentAdapter(fragment))
            }
            3 -> {
                val binding: ItemSectionWebTvTeaserBinding = ItemSectionWebTvTeaserBinding.inflate(inflater, parent, false)
                WebTvTeaserViewHolder(binding)
            }
            4 -> {
                val binding: LinkedImageSectionBinding = LinkedImageSectionBinding.inflate(inflater, parent, false)
                LinkedArticleHolder(binding)
            }
            5 -> {
                val binding: SectionTeaserFullSizeBinding = SectionTeaserFullSizeBinding.inflate(inflater, parent, false)
                TeaserHeadlineHolder(binding)
            }
            6 -> {
                // Types 6 and 32 inflate the same SectionTeaser20To33Binding but wrap it in
                // different holder classes. That difference is what lets bindHolder pair type 6
                // with TeaserImageViewHolderItem and type 32 with TagPageTeaserViewHolderItem.
                val binding: SectionTeaser20To33Binding = SectionTeaser20To33Binding.inflate(inflater, parent, false)
                TeaserArticleHolder(binding)
            }
            8 -> {
                val binding: SectionTeaser50To50Binding = SectionTeaser50To50Binding.inflate(inflater, parent, false)
                TeaserPairHolder(binding)
            }
            9 -> {
                val binding: ItemSectionVignetteBinding = ItemSectionVignetteBinding.inflate(inflater, parent, false)
                VignetteHolder(binding)
            }
            10 -> {
                val binding: SectionLatestArticleEndBinding = SectionLatestArticleEndBinding.inflate(inflater, parent, false)
                LatestArticleViewHolder(binding)
            }
            11 -> {
                val binding: ItemSectionBreakingNewsBinding = ItemSectionBreakingNewsBinding.inflate(inflater, parent, false)
                BreakingNewsViewHolder(binding)
            }
            12 -> {
                val binding: ItemSectionAdTeaserBinding = ItemSectionAdTeaserBinding.inflate(inflater, parent, false)
                // Holders given the fragment can reach the host screen; the others work only from
                // their binding.
                NativeAdViewHolder(binding,fragment)
            }
            13 -> {
                val binding: RotatorSectionBinding = RotatorSectionBinding.inflate(inflater, parent, false)
                RotatorViewHolder(binding)
            }
            14 -> {
                val binding: SectionLatestArticleBinding = SectionLatestArticleBinding.inflate(inflater, parent, false)
                LatestNewsViewHolder(binding)
            }
            16 -> {
                val binding: SharedHtmlWidgetBinding = SharedHtmlWidgetBinding.inflate(inflater, parent, false)
                WebViewHolder(binding,fragment)
            }
            17 -> {
                val binding: SharedDfpAdBinding = SharedDfpAdBinding.inflate(inflater, parent, false)
                AdViewHolder(binding,fragment)
            }
            22 -> {
                val binding: ArticlePictureBinding = ArticlePictureBinding.inflate(inflater, parent, false)
                PictureViewHolder(binding)
            }
            23 -> {
                val binding: ItemArticleFactBoxBinding = ItemArticleFactBoxBinding.inflate(inflater, parent, false)
                FactBoxViewHolder(binding,fragment)
            }
            24 -> {
                val binding: ItemArticleShareBinding = ItemArticleShareBinding.inflate(inflater, parent, false)
                ShareViewHolder(binding)
            }
            25 -> {
                val binding: ArticleAuthorBinding = ArticleAuthorBinding.inflate(inflater, parent, false)
                AuthorViewHolder(binding)
            }
            20 -> {
                val binding: PublishDateBinding = PublishDateBinding.inflate(inflater, parent, false)
                DateViewHolder(binding)
            }
            21 -> {
                val binding: PodWidgetBinding = PodWidgetBinding.inflate(inflater, parent, false)
                PodcastCardHolder(binding,fragment)
            }
            19 -> {
                val binding: ItemArticleHeadlineBinding = ItemArticleHeadlineBinding.inflate(inflater, parent, false)
                HeadlineViewHolder(binding)
            }
            18 -> {
                val binding: NoConsentWidgetBinding = NoConsentWidgetBinding.inflate(inflater, parent, false)
                ConsentViewHolder(binding)
            }
            26 -> {
                val binding: ItemArticleSlideShowBinding = ItemArticleSlideShowBinding.inflate(inflater, parent, false)
                GalleryViewHolder(binding)
            }
            27 -> {
                val binding: ArticlePushBinding = ArticlePushBinding.inflate(inflater, parent, false)
                PushToggleViewHolder(binding)
            }
            28 -> {
                val binding: ArticleTagsBinding = ArticleTagsBinding.inflate(inflater, parent, false)
                TagsViewHolder(binding)
            }
            29 -> {
                val binding: ItemArticleQualityBrandingBinding = ItemArticleQualityBrandingBinding.inflate(inflater, parent, false)
                ClickableTextViewHolder(binding)
            }
            30 -> {
                val binding: PremiumBrandingBinding = PremiumBrandingBinding.inflate(inflater, parent, false)
                LinkTextViewHolder(binding)
            }
            42 -> {
                val binding: PayWallItemBinding = PayWallItemBinding.inflate(inflater, parent, false)
                PayWallViewHolder(binding,fragment)
            }
            32 -> {
                val binding: SectionTeaser20To33Binding = SectionTeaser20To33Binding.inflate(inflater, parent, false)
                TeaserViewHolder2(binding)
            }
            31 -> {
                val binding: TagPageDescriptionBinding = TagPageDescriptionBinding.inflate(inflater, parent, false)
               DescriptionViewHolder(binding)
            }
            33 -> {
                val binding: TagPageHeadlineBinding = TagPageHeadlineBinding.inflate(inflater, parent, false)
                HeadlineViewHolder2(binding)
            }
            // Types 34, 37 and 40 build holders straight from the context without a binding.
            // bindHolder has no branch for these holder classes, so they are created but never
            // receive item data. Type 40 comes from DynamicContentViewHolderItem and creates
            // PlaceholderViewHolder, while PlaceholderViewHolderItem's type 34 creates
            // EmptyViewHolder.
            34 -> EmptyViewHolder(parent.context)
            35 -> {
                val binding: ItemArticleParagraphBinding = ItemArticleParagraphBinding.inflate(inflater, parent, false)
                ParagraphViewHolder(binding)
            }
            36 -> {
                val binding: ArticleBlockQuoteBinding = ArticleBlockQuoteBinding.inflate(inflater, parent, false)
                TitleViewHolder(binding)
            }
            37 -> SpacingViewHolder(parent.context)
            39 -> {
                val binding: KrakenInlineVideoBinding = KrakenInlineVideoBinding.inflate(inflater, parent, false)
                VideoViewHolder(binding,fragment)
            }
            40 -> PlaceholderViewHolder(parent.context)
            41 -> {
                val binding: ItemArticleLongreadHeaderBinding = ItemArticleLongreadHeaderBinding.inflate(inflater, parent, false)
                TeaserViewHolder(binding,fragment)
            }
            43 -> {
                val binding: ItemArticleLiveReportLabelBinding = ItemArticleLiveReportLabelBinding.inflate(inflater, parent, false)
                CardTextViewHolder(binding)
            }
            45 -> {
                val binding: ArticleLongreadHeaderBinding = ArticleLongreadHeaderBinding.inflate(inflater, parent, false)
                LongreadViewHolder(binding,fragment)
            }
            46 -> {
                val binding: ItemArticleNativeVideoBinding = ItemArticleNativeVideoBinding.inflate(inflater, parent, false)
                VideoTeaserViewHolder(binding,fragment)
            }
            47 -> {
                val binding: StickyGalleryItemBinding = StickyGalleryItemBinding.inflate(inflater, parent, false)
                ArticleViewHolder(binding)
            }
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }

    // Belongs to this adapter instance and is never reset, not even by setItems, so a new list
    // does not fire rendered again.
    private var hasRendered = false
    // Dispatches on the holder's class and casts the item at the same position to the class
    // getItemViewType paired with it. The `as` casts throw ClassCastException if the two mappings
    // disagree. Some holders expose bindItem rather than bind, and holders with no branch fall
    // through silently because this `when` has no else.
    private fun bindHolder(viewHolder: CarouselViewHolder, position:Int){
        when (viewHolder) {
            is LinkCardHolder -> {
                viewHolder.bind(items[position] as WingTagViewHolderItem)
            }
            is CarouselSectionViewHolder -> {
                viewHolder.bind(items[position] as CarouselViewHolderItem)

            }
            is WebTvTeaserViewHolder -> {
                viewHolder.bind(items[position] as CarouselWebTvTeaserViewHolderItem)
            }
            is LinkedArticleHolder -> {
                viewHolder.bind(items[position] as LinkedImageViewHolderItem)
            }
            is TeaserHeadlineHolder -> {
                viewHolder.bind(items[position] as TeaserFullSizeViewHolderItem)
            }
            is TeaserArticleHolder -> {
                viewHolder.bind(items[position] as TeaserImageViewHolderItem)
            }
            is TeaserPairHolder -> {
                viewHolder.bind(items[position] as Teaser5050ViewHolderItem)
            }
            is VignetteHolder -> {
                viewHolder.bind(items[position] as VignetteViewHolderItem)
            }
            is BreakingNewsViewHolder -> {
                viewHolder.bind(items[position] as CarouselBreakingNewsViewHolderItem)
            }
            is NativeAdViewHolder -> {
                viewHolder.bind(items[position] as AdTeaserViewHolderItem)
            }
            is RotatorViewHolder -> {
                viewHolder.bind(items[position] as CarouselTeaserViewHolderItem)
            }
            is LatestNewsViewHolder -> {
                viewHolder.bind(items[position] as LatestArticleViewHolderItem)

            }
            is LatestArticleViewHolder -> {
                viewHolder.bind(items[position] as LatestArticleEndViewHolderItem)
            }
            is WebViewHolder -> {
                viewHolder.bind(items[position] as HtmlWidgetViewHolderItem)
            }
            is AdViewHolder -> {
                viewHolder.bind(items[position] as DfpAdViewHolderItem)
            }
            is HeadlineViewHolder ->{
                viewHolder.bind(items[position] as HeadlineViewHolderItem)
            }
            is DateViewHolder ->{
                viewHolder.bind(items[position]as PublishDateViewHolderItem)
            }
            is PictureViewHolder ->{
                viewHolder.bind(items[position]as PictureViewHolderItem)
            }
            is ShareViewHolder ->{
                viewHolder.bind(items[position] as ShareViewHolderItem)
            }
            is AuthorViewHolder ->{
                viewHolder.bind(items[position] as AuthorViewHolderItem)
            }
            is PushToggleViewHolder ->{
                viewHolder.bind(items[position]as InlinePushViewHolderItem)
            }
            is TagsViewHolder ->{
                viewHolder.bind(items[position]as TagsViewHolderItem)
            }
            is ClickableTextViewHolder ->{
                viewHolder.bind(items[position]as QualityBrandingViewHolderItem)
            }
            is LinkTextViewHolder ->{
                viewHolder.bind(items[position]as PremiumBrandingViewHolderItem)
            }
            is PayWallViewHolder ->{
                viewHolder.bindItem(items[position] as PaywallViewHolderItem)
            }
            is TeaserViewHolder2 ->{
                viewHolder.bind(items[position] as TagPageTeaserViewHolderItem)
            }
            is DescriptionViewHolder ->{
                viewHolder.bind(items[position] as TagPageDescriptionViewHolderItem)
            }
            is HeadlineViewHolder2 ->{
                viewHolder.bind(items[position] as TagPageHeadlineViewHolderItem)
            }
            is ParagraphViewHolder ->{
                viewHolder.bindItem(items[position]as ParagraphViewHolderItem)
            }
            is TitleViewHolder ->{
                viewHolder.bind(items[position] as BlockQuoteViewHolderItem)
            }
            is FactBoxViewHolder ->{
                viewHolder.bind(items[position]as FactBoxViewHolderItem)
            }
            is GalleryViewHolder ->{
                viewHolder.bind(items[position]as SlideShowViewHolderItem)
            }
            is ConsentViewHolder ->{
                // The cast throws ClassCastException unless the fragment's activity is a
                // MainActivity, and the fragment must be attached for activity to be non-null.
                viewHolder.bind(items[position]as NoConsentViewHolderItem,(fragment.activity as MainActivity))
            }
            is VideoViewHolder ->{
                viewHolder.bind(items[position]as KrakenPlayerViewHolderItem)
            }
            is TeaserViewHolder ->{
                viewHolder.bindItem(items[position]as LongreadHeaderViewHolderItem)
            }
            is CardTextViewHolder ->{
                viewHolder.bindItem(items[position]as LiveReportViewHolderItem)
            }
            is LongreadViewHolder ->{
                viewHolder.bindItem(items[position]as LongreadHeaderFullscreenViewHolderItem)
            }
            is VideoTeaserViewHolder ->{
                viewHolder.bindItem(items[position]as NativeVideoViewHolderItem)
            }
            is ArticleViewHolder ->{
                viewHolder.bind(items[position]as StickyGalleryViewHolderItem)
            }
            is PodcastCardHolder ->{
                viewHolder.bind(items[position]as PodcastWidgetViewHolderItem)
            }
        }
        // The rendered callback fires only on the first bind
        if (!hasRendered) {
            // Runs after the first holder's bind has returned, so the caller sees at least one
            // bound row. Rows bound later skip this block.
            rendered.invoke()
            hasRendered = true
        }
    }

    override fun onViewAttachedToWindow(holder: CarouselViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The adapter position is used to index items directly.
        val index = holder.absoluteAdapterPosition
        // A row attached while the list changes has no position yet.
        if (index == RecyclerView.NO_POSITION || index !in items.indices) return
        // Visibility is checked three rows below the attached one. For example, attaching row 5
        // tracks an impression for item 5 but asks notifyItemVisible about item 8.
        val positionToNotify = offsetPosition(index)
        (fragment as? BaseContentFragment)?.trackImpression(items[index].contentTracking)
        notifyItemVisible(positionToNotify)
    }

    private fun notifyItemVisible(position: Int) {
        // The local name shadows the property. Hosts that are not a CarouselHost receive no
        // visibility calls at all.
        val fragment = fragment as? CarouselHost ?: return
        // Shifted positions can run past the end. With six items, attaching row 4 asks about 7,
        // which fails this check and does nothing.
        if (position in items.indices) {
            // Only these three item classes trigger a host call; every other item falls through
            // because the `when` is not exhaustive.
            when (val item = items[position]) {
                is DfpAdViewHolderItem -> fragment.playItem(item)
                is HtmlWidgetViewHolderItem -> fragment.showInlinePlayer(item)
                is NativeVideoViewHolderItem -> fragment.showStream(item)
            }
        }
    }

    fun notifyVisibleItems(layoutManager: LinearLayoutManager?) {
        // With no layout manager there is no visible range, so nothing is notified.
        val lm = layoutManager ?: return
        // Both finders return RecyclerView.NO_POSITION (-1) when no row is visible. The range then
        // becomes -1..2: -1 is dropped by the bounds check, while items 0 to 2 that exist are
        // still notified.
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()

        // Only the upper end is shifted. With first 4 and last 7 the sweep covers 4..10, and any
        // index beyond the list is ignored by notifyItemVisible. These positions can also be
        // reached through onViewAttachedToWindow, so a host may receive the same item more than
        // once.
        val lastToNotify = offsetPosition(last)

        (first..lastToNotify).forEach { index ->
            notifyItemVisible(index)
        }
    }

    // Shifts a position three items further down the list
    private fun offsetPosition(number: Int) = number + 3
    // Public entry for a new list; it passes the list to the base class's updateItems and leaves
    // hasRendered untouched.
    fun setItems(value: List<CarouselItem>) {
        updateItems(value)
    }

    companion object
}
