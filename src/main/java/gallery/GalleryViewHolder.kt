/*
 * Binds one ImageItem into the gallery image layout: it sizes the wrapper to card width, sets
 * width-dependent bottom padding and image margin, loads the image with rounded corners, and fills
 * the caption and author lines, showing or hiding each one. The fragment's view is handed to the
 * image as its zoom view.
 */
package gallery

import android.view.View
import android.view.ViewGroup
import app.extensions.dpToPx
import app.extensions.setGone
import app.extensions.setPaddingBottom
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.gallery.GalleryFragment
import app.ui.binding.GalleryImageBinding
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizeSp
import app.ui.extensions.setWidthToCard
import app.ui.teaser.BorderRadius

sealed class GalleryViewHolder(view: View) : CarouselViewHolder(view) {

    class ImageViewHolder(val binding: GalleryImageBinding, val fragment: GalleryFragment) : GalleryViewHolder(binding.root) {

        fun bind(item: GalleryItem.ImageItem) {
            val context = itemView.context
            binding.galleryWrapper.setWidthToCard()

            // Compact width gets 32 dp of bottom padding, and wider layouts get 16 dp.
            val carouselItemBottomPadding = context.dpToPx(if (context.isCompactWidth()) 32 else 16)
            binding.galleryWrapper.setPaddingBottom(carouselItemBottomPadding)

            val photographer = item.authorName
            val variant = item.label
            // A null label falls back to the prefix "Foto:", so label null and author "X" give
            // "Foto: X", while a null author gives an empty string whatever the label is.
            val authorText = when {
                photographer != null -> (variant ?: "Foto:") + " " + photographer
                else -> ""
            }


            binding.image.setCustomZoomView(fragment.view)
            if ((item.text.isNullOrBlank()) && (photographer.isNullOrBlank())) {
                // If display photographer and text are hidden, no need to add margin between image and these two views
                (binding.image.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0

            } else {
                // When a caption or author is present, the gap below the image is 8 dp on compact
                // width and 4 dp otherwise.
                val imageToTextMargin = binding.root.context.dpToPx(if (binding.root.context.isCompactWidth()) 8 else 4)
                (binding.image.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = imageToTextMargin
            }
            binding.image.setImage(item.image, item.fallbackAspectRatio)
            binding.image.setRadius(BorderRadius(8, 8, 8, 8))

            binding.text.text = item.text
            binding.text.setTextSizeSp(14f, 16f)
            binding.author.text = authorText
            binding.author.setTextSizeSp(14f, 16f)
            if (item.text.isNullOrEmpty()) {
                binding.text.setGone()
            } else {
                binding.text.setVisible()
            }
            if (item.authorName.isNullOrEmpty()) {
                binding.author.setGone()
            } else {
                binding.author.setVisible()
            }
        }
    }
}
