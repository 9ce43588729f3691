/*
 * Binds a slideshow into a card and builds the request that opens the full gallery at the slide
 * currently shown. bind must run before createOpenGalleryRequest, because that method reads the
 * lateinit bundle.
 */
package ui.holders

import android.os.Bundle
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.feed.CarouselViewHolder
import app.feed.item.SlideShowViewHolderItem
import app.ui.binding.ItemArticleSlideShowBinding

class GalleryViewHolder(val binding: ItemArticleSlideShowBinding) :
    CarouselViewHolder(binding.root) {

    lateinit var item: SlideShowViewHolderItem
    lateinit var bundle: Bundle

    fun bind(item: SlideShowViewHolderItem) {
        this.item = item
        bundle = item.bundle
        binding.slideShowContainer.setItems(item.items)
        binding.slideShowContainer.currentPosition = item.currentIndex
        // A swipe is forwarded as a click on the item view, so whatever click listener the item
        // view has will run.
        binding.slideShowContainer.setSwipeListener { itemView.callOnClick() }
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }

    fun createOpenGalleryRequest(): NavigationEvents =
        NavigationEvents.NativeActionRequest(
            NativeAction.OPEN_GALLERY,
            bundle.apply {
                putInt("index", binding.slideShowContainer.currentPosition)
            }
        ).apply { trackingLabel = "open-gallery" }

    fun getCurrentPosition(): Int = binding.slideShowContainer.currentPosition
}
