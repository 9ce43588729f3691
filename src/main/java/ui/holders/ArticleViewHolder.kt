/*
 * Binds one sticky gallery slide into a carousel card. Depending on position and device, the slide
 * picture is either shown inline with rounded corners, or hidden while its image is only requested
 * through Coil at content width. The holder then fills the headline and body text and applies the
 * card margins and padding. bind stores the item, and isLastItem reads it later.
 */
package ui.holders

import android.content.res.Configuration
import app.feed.CarouselViewHolder
import app.feed.item.StickyGalleryViewHolderItem
import app.extensions.dpToPx
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.spToPx
import app.ui.binding.StickyGalleryItemBinding
import app.ui.extensions.contentWidth
import app.ui.extensions.imageUrl
import app.ui.extensions.setTextSizePx
import app.ui.teaser.BorderRadius
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import se.brinevo.api.gyarados.model.common.AspectRatio
import kotlin.math.roundToInt

class ArticleViewHolder(val binding: StickyGalleryItemBinding) :
    CarouselViewHolder(binding.root) {

    var item: StickyGalleryViewHolderItem? = null

    fun bind(item: StickyGalleryViewHolderItem) {
        this.item = item
        // The && binds tighter than ||, so position 0 always shows the picture, and later slides
        // show it only on a non-tablet in landscape. For example, position 2 on a phone in
        // portrait takes the else branch.
        if (item.position == 0 || !item.isTablet && (itemView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            binding.pictureImage.setImage(item.slide.image, AspectRatio.ANNAN)
            binding.pictureImage.setCornerRadius(
                BorderRadius(
                    topLeft = 8,
                    topRight = 8,
                    bottomRight = 8,
                    bottomLeft = 8
                )
            )
            // Resets any vertical offset left on the view, so a reused holder starts from zero.
            binding.pictureImage.translationY = 0f
            binding.pictureImage.setVisible()
        } else {
            // Enqueues the image load before hiding the view, which itself stays gone in this
            // branch.
            loadImage(item)
            binding.pictureImage.setGone()
        }
        // A null headline leaves the view's current text and size untouched. Sizes are 24sp
        // regular and 32sp compact, converted to pixels.
        item.slide.headline?.let { headline ->
            binding.articleHeadline.text = headline
            binding.articleHeadline.setTextSizePx(
                regularSize = itemView.context.spToPx(24).toFloat(),
                compactSize = itemView.context.spToPx(32).toFloat()
            )
        }

        item.slide.bodyTexts?.let { bodyTexts ->
            binding.pictureText.text = item.styledTextTransformer.buildText(bodyTexts)
            // Keeps the left, top and right padding and replaces only the bottom padding with
            // 16dp.
            binding.pictureText.setPadding(
                binding.pictureText.paddingLeft, binding.pictureText.paddingTop,
                binding.pictureText.paddingRight, itemView.context.dpToPx(16)
            )
            binding.pictureText.setTextSizePx(
                regularSize = itemView.context.spToPx(18).toFloat(),
                compactSize = itemView.context.spToPx(20).toFloat()
            )
        }
        bindCard(item)
    }

    fun bindCard(item: StickyGalleryViewHolderItem) {
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }

    /**
     * Compares the 0-based position with the gallery size. With gallerySize 5, position 4 gives
     * true. It returns false before any bind.
     */
    fun isLastItem(): Boolean {
        item?.let {
            return it.position + 1 == it.gallerySize
        }
        return false
    }

    // Fetches the slide image at content width without showing it
    fun loadImage(item: StickyGalleryViewHolderItem) {
        val context = itemView.context
        // The content width in pixels is rounded and passed as the requested size in the image
        // URL.
        val imageSize = context.contentWidth().roundToInt()
        val url = item.slide.image.imageUrl(AspectRatio.ANNAN, imageSize)
        with(context) {
            Coil.imageLoader(this)
                .enqueue(
                    ImageRequest.Builder(this)
                        .data(url)
                        .scale(Scale.FILL)
                        .build()
                )
        }
    }
}
