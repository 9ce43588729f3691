package app.podcast.card

import app.bridge.NavigationEvents
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setPaddingAll
import app.extensions.setPaddingTop
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.feed.PaywallCallbacks
import app.ui.teaser.BorderRadius
import app.ui.binding.KrakenInlineVideoBinding
import app.ui.extensions.LinkFactory
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizeSp
import app.viewholder.items.KrakenPlayerViewHolderItem
import androidx.fragment.app.Fragment
import se.brinevo.launcher.R

/**
 * ViewHolder for video content in carousels.
 *
 * This ViewHolder starts inline video playback through the hosting fragment and sets up
 * the headline, description and video title views.
 *
 * @param binding [KrakenInlineVideoBinding] providing access to video player components
 * @param fragment [Fragment] instance that manages video playback (must implement [PaywallCallbacks])
 */
class VideoViewHolder(val binding: KrakenInlineVideoBinding, val fragment: Fragment) :
    CarouselViewHolder(binding.root) {

  private var link: NavigationEvents.ArticleLink? = null
  private var currentItem: KrakenPlayerViewHolderItem? = null

  val krakenInclude get() = binding.krakenInclude
  fun getCurrentItem(): KrakenPlayerViewHolderItem? = currentItem

  /**
   * Binds video content and configuration to this ViewHolder.
   *
   * This method starts video playback through the hosting fragment's playback system
   * and sets up headlines, card styling and the video title.
   *
   * @param item [KrakenPlayerViewHolderItem] containing video metadata, headlines, and configuration
   */
  fun bind(item: KrakenPlayerViewHolderItem) {
    // Returns before currentItem is updated, so getCurrentItem still reports the previous item for
    // a host that lacks PaywallCallbacks.
    val paywallCallbacks = fragment as? PaywallCallbacks ?: return
    currentItem = item
    // currentItem is already set at this point, so an item can be recorded even though playback
    // never started.
    val act = fragment.activity ?: return

    // Initialize video playback through the Fragment's playback manager
    paywallCallbacks.videoPlayerManager.bindArticle(
        item.webTvArticle,
        act,
        paywallCallbacks,
        krakenInclude,
        absoluteAdapterPosition,
        item.playIcon
    )

    // State Controls
    binding.videoHeadline.isEnabled = (item.link != null)
    // Shown when either text is present, but enabled only when a link exists.
    if (item.headline != null || item.subHeadline != null) {
      binding.videoHeadline.setVisible()
    } else {
      binding.videoHeadline.setGone()
    }

    // Content Setup
    link = item.link?.let { LinkFactory.create(it, "teaser") }

    binding.videoHeadline.setHeadline(item.headline)
    binding.videoHeadline.setSubHeadline(item.subHeadline)
    binding.videoHeadline.updateSubHeadlinePadding(item.headline, item.subHeadline)

    // Card styling, description and title
    bindCardStyle(item)
  }

  /**
   * Applies card styling including layout configuration and corner radius.
   */
  private fun bindCardStyle(item: KrakenPlayerViewHolderItem) {
    // Card Styling Config
    val context = itemView.context
    // For top-corner items both top corners are 0, otherwise both are 8. Bottom corners are always
    // 8. The image and the player view get the same radii so they line up.
    val is1x1Layout = item.isTopCorners()
    val topLeftRadius = if (is1x1Layout) 0 else 8
    val topRightRadius = if (is1x1Layout.not()) 8 else 0
    krakenInclude.videoImage.setCornerRadius(
        BorderRadius(
            topLeft = topLeftRadius,
            topRight = topRightRadius,
            bottomLeft = 8,
            bottomRight = 8
        )
    )
    krakenInclude.krakenPlayerView.setRadius(
        BorderRadius(
            topLeft = topLeftRadius,
            topRight = topRightRadius,
            bottomLeft = 8,
            bottomRight = 8
        )
    )

    binding.cardView.applyCardMargins(layoutConfig = item.layoutConfig)
    binding.cardView.applyContentPadding(layoutConfig = item.layoutConfig)
    // Section items leave videoText untouched, so it keeps whatever it held before.
    if (!item.isSection) {
      binding.videoText.text = item.description
      binding.videoText.setTextSizeSp(14F, 16F)

      if (item.description.isNotEmpty()) binding.videoText.setVisible() else binding.videoText.setGone()

      // Compact width gets 8dp top padding; other widths get 4dp.
      if (context.isCompactWidth()) {
        binding.videoText.setPaddingTop(context.dpToPx(8))
      } else {
        binding.videoText.setPaddingTop(context.dpToPx(4))
      }
    }
    bindTitle(item)
  }

  /**
   * Binds the video title and applies styling.
   *
   * Sets the video title text from the WebTvArticle and applies
   * text sizing, shadow effects, and padding.
   *
   * @param item [KrakenPlayerViewHolderItem] containing the web TV article data
   */
  private fun bindTitle(item: KrakenPlayerViewHolderItem) {
    // A null or empty title returns from bindTitle and leaves the title view as it was.
    item.webTvArticle.videoTitle?.let { title ->
      if (title.isEmpty()) return

      // One 4dp value in pixels drives the shadow radius, the padding on all sides and the
      // background text padding.
      val padding = itemView.dpToPx(4)

      krakenInclude.videoTitle.setTextSizeSp(14F, 16F)
      krakenInclude.videoTitle.setShadowLayer(padding.toFloat(), 0F, 0F, 0)
      krakenInclude.videoTitle.setPaddingAll(padding)
      // If styledTextTransformer is null, the title text is set to null.
      krakenInclude.videoTitle.text =
          item.styledTextTransformer?.backgroundText(
              title,
              itemView.context.getCompatColor(R.color.expNeutral01),
              padding
          )
    }
  }
}
