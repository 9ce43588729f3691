package app.podcast.card

import androidx.fragment.app.Fragment
import app.feed.CarouselHost
import app.feed.CarouselViewHolder
import app.ui.binding.SharedDfpAdBinding
import app.viewholder.items.DfpAdViewHolderItem

/**
 * ViewHolder for ad banners within carousels.
 *
 * This ViewHolder shows DFP advertising banners created through the hosting
 * [CarouselHost]'s video manager.
 *
 * ## Basic Usage
 *
 * ```kotlin
 * val viewHolder = AdViewHolder(binding, fragment)
 * viewHolder.bind(dfpAdViewHolderItem)
 * ```
 *
 * @param binding [SharedDfpAdBinding] providing access to ad view components
 * @param fragment [Fragment] instance (must implement [CarouselHost] for ad functionality)
 */
class AdViewHolder(
    val binding: SharedDfpAdBinding,
    val fragment: Fragment
) : CarouselViewHolder(binding.root) {

  /**
   * Binds DFP ad data to this ViewHolder.
   *
   * This method creates a DFP banner through the carousel's video manager and attaches it
   * to the ad view. Nothing happens if the fragment is not a [CarouselHost] or has no activity.
   *
   * @param item [DfpAdViewHolderItem] containing ad configuration and section information
   */
  fun bind(item: DfpAdViewHolderItem) {
    // Returns before touching the view when the fragment is not a CarouselHost or has no activity,
    // so a recycled holder keeps whatever an earlier bind attached.
    val carouselHost = (fragment as? CarouselHost) ?: return
    val act = fragment.activity ?: return

    // Create DFP banner with carousel-specific sizing configuration
    val dfpAdBanner = carouselHost.adLoader.createBanner(
        item.adSpace.pos,
        item.adSpace.initialSize,
        carouselHost.playbackInfo.current(),
        act
    )

    // Configure the ad view with the created banner
    binding.adView.bind(dfpAdBanner, item.adSpace, fragment)

    // Banners that are not preloaded are shown through the video manager
    if (!dfpAdBanner.isPreloaded) {
      binding.adView.showAd(carouselHost.adLoader)
    }

    // Set minimum height while the banner is not loaded
    if (dfpAdBanner.isLoaded.not()) {
      // Reserves the banner's computed height while it is not loaded. It is cleared again
      // for loaded banners, so the value from an earlier bind does not stay.
      binding.adView.dfpAdContent.minimumHeight = dfpAdBanner.computeHeight()
    } else {
      binding.adView.dfpAdContent.minimumHeight = 0
    }

    // Attach the actual ad content to the view
    dfpAdBanner.attachTo(binding.adView.dfpAdContent)
    // Runs after attachTo, so the banner is sized against the container it now sits in.
    dfpAdBanner.resize(binding.adView.dfpAdContent)

    // Apply padding depending on whether the item is a section
    binding.adView.setPadding(item.isSection)
  }
}
