/*
 * Binds a native video teaser. It records tracking info for the link and creates a view for the
 * first stream through a BaseContentFragment's tracker. It then sizes the media container from
 * content width times the aspect value. It also sets the duration pill, a touch foreground for
 * linked cards, corner radii, the spinner and card spacing, and then starts playback. Without a
 * tracker, the container is only emptied and sized.
 */
package ui.holders

import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.svgToPictureDrawable
import app.feed.CarouselViewHolder
import app.feed.item.NativeVideoViewHolderItem
import app.ui.binding.ItemArticleNativeVideoBinding
import app.ui.extensions.contentWidth
import app.ui.extensions.LinkFactory
import app.ui.extensions.isCompactWidth
import app.ui.teaser.BorderRadius
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.R
import kotlin.math.roundToInt

class VideoTeaserViewHolder(
    val binding: ItemArticleNativeVideoBinding,
    val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    var trackingInfo: NavigationEvents.ArticleLink? = null
        private set

    fun bindItem(item: NativeVideoViewHolderItem) {
        // trackingInfo is replaced on each bind with the tag "teaser"; it can be read from
        // outside, but only this class sets it.
        trackingInfo = LinkFactory.create(
            item.link,
            "teaser",
        )

        // Only the first stream is used. With no stream URL, no video view is created or added.
        val videoStream = item.article.videoStreams.getOrNull(0)
        val aspectRatio = videoStream?.aspectRatio

        // Use first video stream
        run {
            val stream = videoStream?.streamUrl
            val videoView = stream?.let {
                (fragment as? BaseContentFragment)?.tracker
                    ?.createVideoView(it, itemView.context)
            }
            if (stream != null) videoView?.playStream(stream)

            (videoView?.parent as? ViewGroup)?.removeView(videoView)
            // The container is cleared before anything is added, so a rebind leaves at most one
            // video view in it.
            binding.mediaContainer.removeAllViews()

            val height = calculateVideoHeight(aspectRatio)

            binding.mediaContainer.layoutParams.height = height.roundToInt()
            videoView?.let { binding.mediaContainer.addView(it) }

            bindVideoPill(item, item.playIcon)

            updateForeground(item)

            // Top cards get square top corners (0) and keep 8 at the bottom; all other cards get 8
            // on every corner.
            val cornerRadius = BorderRadius(
                if (item.isTopCard()) 0 else 8,
                if (item.isTopCard()) 0 else 8,
                8,
                8,
            )
            binding.mediaContainer.setRadius(cornerRadius)

            // The spinner shows only when a view exists and has not started; with no view,
            // hasStarted == false is false and the spinner is hidden.
            if (videoView?.hasStarted == false) {
                binding.progressBar.show()
            } else {
                binding.progressBar.hide()
            }

            videoView?.startPlayback()

            binding.cardView.applyCardMargins(
                layoutConfig = item.layoutConfig,
            )

            binding.cardView.applyContentPadding(
                if (item.link != null) 0 else null,
                item.layoutConfig,
            )
        }
    }

    /**
     * The height is content width times the aspect value, e.g. 1080 × 0.5625 = 607.5, which the
     * caller rounds to 608; with no aspect ratio it is 1.
     */
    fun calculateVideoHeight(aspectRatio: AspectRatio?): Float {
        return if (aspectRatio != null) {
            itemView.context.contentWidth() * aspectRatio.aspectValue
        } else {
            1f
        }
    }

    fun updateForeground(item: NativeVideoViewHolderItem) {
        if (item.link != null) {
            val outValue = TypedValue()
            // Resolves the theme's selectableItemBackground to a drawable id so that a linked card
            // shows touch feedback; a card without a link gets no foreground.
            itemView.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true,
            )
            binding.cardView.foreground =
                ContextCompat.getDrawable(itemView.context, outValue.resourceId)
        } else {
            binding.cardView.foreground = null
        }
    }

    fun bindVideoPill(item: NativeVideoViewHolderItem, svgAsset: SvgAsset?) {
        val videoLink = item.link as? WebTvLink
        if (videoLink != null) {
            binding.videoPill.setVisible()
        } else {
            binding.videoPill.setGone()
        }

        // Only a WebTvLink gets a pill; for any other link or no link, the pill is hidden and the
        // method stops here.
        videoLink ?: return

        val text = videoLink.durationFormatted
        binding.videoPill.text = text

        val context = binding.videoPill.context
        var isCompact = false

        context?.let {
            isCompact = it.isCompactWidth()
        }

        val displayMetrix = context?.resources?.displayMetrics

        val density = displayMetrix?.density ?: 1f
        // Compact width uses icon size 32, 14 sp text and the large rounded background; other
        // widths use 24, 12 sp and the normal background. The density falls back to 1 when there
        // are no display metrics.
        val iconSize = if (isCompact) 32 else 24
        val textSizeScaledPixels = if (isCompact) 14f else 12f

        val svgDrawable =
            svgAsset?.svg?.svgToPictureDrawable(density, iconSize, iconSize)

        val background = if (isCompact) {
            R.drawable.rounded_background_video_icon_large
        } else {
            R.drawable.rounded_background_video_icon
        }

        binding.videoPill.setBackgroundResource(background)
        // The SVG icon goes on the left of the text; when svgAsset or its svg is null, no icon is
        // drawn.
        binding.videoPill.setCompoundDrawablesWithIntrinsicBounds(
            svgDrawable,
            null,
            null,
            null,
        )
        binding.videoPill.textSize = textSizeScaledPixels
    }
}
