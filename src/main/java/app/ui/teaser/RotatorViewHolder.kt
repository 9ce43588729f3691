/*
 * Binds a square rotator card whose side is 88% of the card width, with a headline, subheadline,
 * premium icon and gradient over the image. The size is set when the holder is created and again
 * before its first draw. bind sets the link, padding, corner radii, image and text, and hides the
 * overlay elements when there is no text.
 */
package app.ui.teaser

import androidx.core.view.doOnPreDraw
import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.bridge.NavigationEvents.ArticleLink
import app.ui.binding.RotatorSectionBinding
import app.ui.extensions.ArticleLinkFactory
import app.ui.extensions.cardWidth
import app.ui.extensions.innerPadding
import app.ui.extensions.titleTextSize
import app.extensions.setPaddingLeft
import app.extensions.setPaddingRight
import teaser.items.CarouselTeaserViewHolderItem
import kotlin.math.roundToInt

class RotatorViewHolder(val binding: RotatorSectionBinding) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    init {
        updateImageSize()

        // Sizing is repeated just before the first draw, and a new layout is requested so the
        // recomputed size takes effect.
        itemView.doOnPreDraw {
            updateImageSize()
            itemView.requestLayout()
        }
    }

    fun bind(item: CarouselTeaserViewHolderItem) {
        loadRequest = ArticleLinkFactory.create(item.link, "ROTATOR_WIDGET", item.tracking)

        applyPadding(item)

        // Only the top-left and bottom-right corners are rounded, by 16.
        binding.cardView.setRadius(BorderRadius(16, 0, 0, 16))

        // The first available aspect ratio is used, or null when the list is missing or empty.
        binding.rotatorImage.setImage(item.image, item.image?.availableAspectRatios?.getOrNull(0))

        binding.rotatorHeadline.text = item.headline
        // A missing fontSize falls back to the title text size.
        binding.rotatorHeadline.textSize = item.fontSize ?: itemView.context.titleTextSize()
        binding.rotatorSubheadline.text = item.subHeadline

        val titleTextSize = itemView.context.titleTextSize()

        binding.rotatorSubheadline.textSize = titleTextSize

        binding.premiumIconText.text = item.premiumIcon
        binding.premiumIconText.textSize = titleTextSize

        binding.rotatorHeadline.apply {
            if (item.headline != null) setVisible() else setGone()
        }

        binding.rotatorSubheadline.apply {
            if (item.subHeadline != null) setVisible() else setGone()
        }

        // The premium icon and gradient are shown when at least one of the two texts is present.
        binding.premiumIconText.apply {
            if (item.headline == null && item.subHeadline == null) setGone() else setVisible()
        }

        binding.gradientRotator.apply {
            if (item.headline == null && item.subHeadline == null) setGone() else setVisible()
        }
    }

    fun updateImageSize() {
        val imageSizeFactor = 0.88
        // For example, a card width of 300 gives 264 after rounding.
        val imageSize = (itemView.context.cardWidth() * imageSizeFactor).roundToInt()

        binding.rotatorLayout.layoutParams.width = imageSize
        binding.rotatorLayout.layoutParams.height = imageSize
    }

    fun applyPadding(item: CarouselTeaserViewHolderItem) {
        val context = itemView.context

        val padding = context.innerPadding()
        // The last item gets no end padding: with a size of 5, position 4 gives 0, and every other
        // position gets the inner padding.
        val endPadding = if (item.size - 1 == absoluteAdapterPosition) 0 else padding

        binding.rotatorLayout.setPadding(0, 0, endPadding, padding)

        with(binding.textWrapper) {
            setPaddingLeft(itemView.context.innerPadding())
            setPaddingRight(itemView.context.innerPadding())
        }
    }
}
