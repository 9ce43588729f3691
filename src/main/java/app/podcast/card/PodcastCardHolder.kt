/*
 * Binds a podcast widget item into a carousel card. bind sizes the image, play icon, texts and
 * background art by compact width, then wires a click that asks the activity's sticky pod view to
 * play the stream. bindTexts looks up the stored podcast record by stream URL on an IO coroutine.
 * It posts the total duration, or the time left when a record exists, back on the main thread. The
 * durationStreamUrl field, rewritten on each bind, lets a late result be dropped after the holder
 * is rebound.
 */
package app.podcast.card

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.feed.CarouselViewHolder
import app.ui.binding.PodWidgetBinding
import app.ui.teaser.BorderRadius
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizeSp
import unnamed.loadSvgAsset
import unnamed.loadUrlWithRadius
import app.ui.extensions.findSvgAsset
import app.extensions.dpToPx
import app.viewholder.items.PodcastWidgetViewHolderItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.podcast.PodcastDatabase
import se.brinevo.lib.content.stickypod.StickyNativePodView

class PodcastCardHolder(
    private val binding: PodWidgetBinding,
    private val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    /**
     * Stream URL of the latest bind, compared on the main thread so a lookup finishing after a
     * rebind cannot overwrite the newer item's duration.
     */
    private var durationStreamUrl: String? = null

    fun bind(model: PodcastWidgetViewHolderItem) {
        val view = itemView
        val context = view.context

        val mainActivity = fragment.activity as? MainActivity
        // Captured once per bind; null when the activity is missing or not a MainActivity, and
        // then the click does nothing.
        val stickyNativePodView = mainActivity?.binding?.stickyNativePodView

        val margin = context.dpToPx(if (context.isCompactWidth()) 32 else 16)

        binding.contentWrapper.setPadding(margin, margin, margin, margin)
        binding.podcastCardView.setRadius(BorderRadius(16, 0, 0, 16))

        (binding.podBorder.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(-margin, -margin, -margin, -margin)
        bindImage(model)
        bindPlayIcon(mainActivity)
        bindTexts(model)
        bindPodImage(mainActivity)
        binding.podcastCardView.setOnClickListener { onPlayClicked(stickyNativePodView, model, it) }
        binding.cardView.applyCardConfig(cardConfig = model.layoutConfig)
        binding.cardView.applyCardStyle(config = model.layoutConfig)
    }

    private fun bindPodImage(mainActivity: MainActivity?) {
        val context = itemView.context
        val podImageSize = context.dpToPx(if (context.isCompactWidth()) 256 else 128)
        // Positive translation shifts the art right and down by this offset, 70dp on compact
        // width.
        val podImageMargin = context.dpToPx(if (context.isCompactWidth()) 70 else 32).toFloat()

        binding.podBackgroundImage.layoutParams.height = podImageSize
        binding.podBackgroundImage.layoutParams.width = podImageSize
        binding.podBackgroundImage.translationX = podImageMargin
        binding.podBackgroundImage.translationY = podImageMargin

        val svgs = mainActivity?.expConfig?.assets?.svgs

        // Falls back to light mode when there is no MainActivity or device info.
        val isDarkMode = mainActivity?.deviceInfo?.isDarkMode() ?: false
        // The asset id is null when svgs is null or no pod_background asset is found; the same
        // size is passed as width and height.
        binding.podBackgroundImage.loadSvgAsset(svgs?.findSvgAsset("pod_background", isDarkMode)?.id, svgs, true, podImageSize, podImageSize)
    }

    private fun bindPlayIcon(mainActivity: MainActivity?) {
        val context = itemView.context
        val playIconSize = context.dpToPx(if (context.isCompactWidth()) 40 else 32)
        binding.playIcon.layoutParams.width = playIconSize
        binding.playIcon.layoutParams.height = playIconSize

        (binding.playIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.setMarginEnd(
            context.dpToPx(
                if (context.isCompactWidth()) 16 else 8
            )
        )

        val svgs = mainActivity?.expConfig?.assets?.svgs

        val isDarkMode = mainActivity?.deviceInfo?.isDarkMode() ?: false
        binding.playIcon.loadSvgAsset(svgs?.findSvgAsset("pod_play", isDarkMode)?.id, svgs, true, playIconSize, playIconSize)
    }

    private fun bindImage(model: PodcastWidgetViewHolderItem) {
        val context = itemView.context
        binding.image.loadUrlWithRadius(model.content.image)
        binding.image.setRadius(BorderRadius(8, 8, 8, 8))

        val dp = if (context.isCompactWidth()) 124 else 80
        val podMediaImageSize = context.dpToPx(dp)
        binding.image.layoutParams.height = podMediaImageSize
        binding.image.layoutParams.width = podMediaImageSize
    }

    private fun bindTexts(model: PodcastWidgetViewHolderItem) {
        val context = itemView.context

        // One spacing value serves the title and duration start margins and the play icon's top
        // margin.
        val textSpace = context.dpToPx(if (context.isCompactWidth()) 16 else 8)

        (binding.podTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.setMarginStart(textSpace)
        binding.podTitle.setTextSizeSp(24f, 32f)
        binding.podTitle.text = model.content.podTitle

        (binding.playIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = textSpace
        binding.podName.setTextSizeSp(16f, 18f)
        binding.podName.text = model.content.podName

        (binding.podDuration.layoutParams as? ViewGroup.MarginLayoutParams)?.setMarginStart(textSpace)
        binding.podDuration.setTextSizeSp(12f, 14f)

        val url = model.content.streamUrl
        // Recorded before launching, so the main-thread check can tell whether this holder was
        // rebound meanwhile.
        durationStreamUrl = url
        CoroutineScope(Dispatchers.IO).launch {
            val podcastItem = PodcastDatabase.getInstance().podcastDao().findByStreamUrl(url)
            // A stored duration is used as-is, in milliseconds given the division by 1000 below;
            // otherwise the model's duration is scaled by 1000, e.g. 1800 becomes 1800000 and
            // prints as 30 min.
            val duration = podcastItem?.duration?.toLong() ?: model.content.duration * 1000L
            val savedTime = podcastItem?.playbackPosition?.toLong() ?: 0L
            CoroutineScope(Dispatchers.Main).launch {
                // The holder now shows another stream, so this stale result is discarded.
                if (durationStreamUrl != url) return@launch
                if (podcastItem == null) {
                    binding.podDuration.text = formatTime(duration / 1000)
                } else {
                    // Remaining time, e.g. duration 3600000 minus savedTime 600000 gives 3000
                    // seconds, shown as 50 min kvar.
                    binding.podDuration.text = "${formatTime((duration - savedTime) / 1000)} kvar"
                }
            }
        }
    }

    /**
     * Floors to whole minutes and drops seconds: 3900 gives 65 minutes, printed as 1 tim, 5 min,
     * while 59 gives 0 min.
     */
    private fun formatTime(totalSeconds: Long): String {
        val totalMinutes = totalSeconds / 60
        val minutes = totalMinutes % 60
        val hours = totalMinutes / 60
        return if (hours > 0) {
            "$hours tim, $minutes min"
        } else {
            "$minutes min"
        }
    }

    private fun onPlayClicked(
        stickyNativePodView: StickyNativePodView?,
        model: PodcastWidgetViewHolderItem,
        view: View,
    ) {
        // Does nothing when the sticky view is null.
        stickyNativePodView?.playStream(pod = model.content)
    }
}
