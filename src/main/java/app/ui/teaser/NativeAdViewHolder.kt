/*
 * Binds a native ad teaser in the carousel, but only when the owning fragment implements
 * PaywallCallbacks; otherwise only the link is set. bind prefers item.media over item.image and
 * passes the choice to bindMediaItem, which shows the video include or the still image, or hides
 * both. bind then lays out the company-name bar with negative offsets, writes the headline and a
 * sponsor label, and applies a start-top, end-bottom card shape. Video binding goes through the
 * fragment's videoPlayerManager and needs the fragment's activity.
 */
package app.ui.teaser

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.bridge.NavigationEvents.ArticleLink
import app.extensions.setGone
import app.extensions.setPaddingBottom
import app.extensions.setPaddingLeft
import app.extensions.setPaddingRight
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.feed.PaywallCallbacks
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle
import app.ui.binding.ItemSectionAdTeaserBinding
import app.ui.binding.KrakenVideoBinding
import app.ui.extensions.ArticleLinkFactory
import app.ui.extensions.innerPadding
import app.ui.extensions.isCompactWidth
import app.ui.extensions.sidePadding
import app.ui.extensions.titleTextSize
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.section.widgets.MediaItem
import teaser.items.AdTeaserViewHolderItem

class NativeAdViewHolder(
    val binding: ItemSectionAdTeaserBinding,
    val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    fun bind(item: AdTeaserViewHolderItem) {
        loadRequest = ArticleLinkFactory.create(item.link, trackingSection = "NATIVE_AD_TEASER")

        // The fragment itself serves as the PaywallCallbacks. For any other fragment, the views
        // keep whatever an earlier bind left in them.
        when (val paywallCallbacks = fragment) {
            is PaywallCallbacks -> {
                val vidBinding = binding.krakenInclude
                val imageItemMedia = item.media

                // Media takes priority: an ad with both media and an image shows the media, and
                // the image is used only when media is null.
                if (imageItemMedia != null) {
                    bindMediaItem(imageItemMedia, paywallCallbacks, vidBinding, item)
                } else {
                    bindMediaItem(item.image, paywallCallbacks, vidBinding, item)
                }

                itemView.context.let { context ->
                    with(binding) {
                        val companyNameContainerLayoutParams =
                            binding.companyNameContainer.layoutParams as? ViewGroup.MarginLayoutParams

                        // Negative start and top margins shift the company-name bar toward the
                        // start by the inner padding and upward by sidePadding(true).
                        companyNameContainerLayoutParams?.marginStart = -context.innerPadding()

                        companyNameContainerLayoutParams?.topMargin =
                            -context.sidePadding(true)

                        binding.prefix.textSize = context.titleTextSize()
                        binding.prefix.setPaddingLeft(context.innerPadding())
                        binding.prefix.setPaddingRight(context.innerPadding())

                        // Compact width gets the larger 14sp text, and other widths get 12sp.
                        binding.companyName.textSize = if (context.isCompactWidth()) 14f else 12f

                        binding.companyNameContainer.setPaddingBottom(context.innerPadding())

                        val layoutParams =
                            binding.companyNameContainer.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.marginStart = -context.innerPadding()
                        // The company name follows a fixed Swedish prefix.
                        binding.companyName.text = "Innehåll från ${item.companyName}"
                        binding.headline.setHeadline(item.headline)
                        binding.headline.setSubHeadline(item.subHeadline)
                    }
                }
                // The ad card always starts at the top and ends at the bottom, whatever the item
                // contains.
                val layout = LayoutConfig(Card(
                    top = Card.CardLayout.START,
                    bottom = Card.CardLayout.END,
                ))
                binding.cardView.applyCardMargins(layout)
                binding.cardView.applyContentPadding(layout)
            }

            else -> {}
        }
    }

    /**
     * Chooses what the media slot shows from the runtime type of mediaItem. adItem supplies only
     * the play icon for video.
     */
    fun bindMediaItem(
        mediaItem: MediaItem?,
        paywallCallbacks: PaywallCallbacks,
        vidBinding: KrakenVideoBinding,
        adItem: AdTeaserViewHolderItem,
    ) {
        when (mediaItem) {
            is WebTvArticle -> {
                binding.apply {
                    krakenInclude.root.setVisible()
                    image.setGone()
                }

                // The poster image and the player view get the same radius of 8 on all four
                // corners.
                val borderRadius = BorderRadius(8, 8, 8, 8)
                vidBinding.videoImage.setCornerRadius(borderRadius)
                vidBinding.krakenPlayerView.setRadius(borderRadius)

                val video = mediaItem as? WebTvArticle

                video?.let {
                    // The video is bound only while the fragment is attached to an activity. With
                    // no activity, the include is shown but nothing is bound to it.
                    val activity = (paywallCallbacks as? Fragment)?.activity
                    activity?.let { fragmentActivity ->
                        paywallCallbacks.videoPlayerManager.bindArticle(
                            it,
                            fragmentActivity,
                            paywallCallbacks,
                            vidBinding,
                            absoluteAdapterPosition,
                            adItem.playIcon
                        )
                    }
                }
            }

            is ImageInfo -> {
                binding.apply {
                    image.setVisible()
                    krakenInclude.root.setGone()

                    // This loads the mediaItem argument, which may differ from adItem.image.
                    binding.image.setImage(mediaItem)
                    // The image uses the L100 style together with the media's wing.
                    binding.image.setImageLayout(TeaserImageStyle.L100, mediaItem.wing)
                }
            }

            else -> {
                // Any other type, including null, hides both the image and the video include.
                binding.apply {
                    image.setGone()
                    krakenInclude.root.setGone()
                }
            }
        }
    }
}
