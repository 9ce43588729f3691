/*
 * Supplies the carousel with gallery images: setItems hands the list to the base adapter's
 * updateItems, and every position reports the single image view type. onCreateViewHolder inflates
 * a GalleryImageBinding into an ImageViewHolder that carries the fragment, and onBindViewHolder
 * casts the item at that position to ImageItem and binds it.
 */
package gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feed.CarouselAdapter
import app.feed.CarouselViewHolder
import app.gallery.GalleryFragment
import app.ui.binding.GalleryImageBinding

class GalleryAdapter(val fragment: GalleryFragment) : CarouselAdapter() {

    companion object {
        private const val IMAGE_ITEM = 0
    }

    fun setItems(value: List<GalleryItem>) = updateItems(value)

    override fun getItemViewType(position: Int): Int = IMAGE_ITEM

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        when (holder) {
            is GalleryViewHolder.ImageViewHolder -> {
                // This throws ClassCastException if the list holds any other GalleryItem kind at
                // this position.
                val item = items[position] as GalleryItem.ImageItem
                holder.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            IMAGE_ITEM -> {
                val binding = GalleryImageBinding.inflate(inflater, parent, false)
                GalleryViewHolder.ImageViewHolder(binding, fragment)
            }
            else -> throw IllegalArgumentException("The view type $viewType is not supported")
        }
    }
}
