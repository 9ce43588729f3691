/*
 * Binds an article picture with an optional caption and photo credit. Each text view is shown only
 * when its string is non-empty. When both are empty, the text wrapper is hidden and zoom is turned
 * off. Transparent images get square corners on a transparent background, while other images get
 * 8-unit corners on the bg3 colour.
 */
package ui.holders

import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.spToPx
import app.feed.CarouselViewHolder
import app.feed.item.PictureViewHolderItem
import app.ui.binding.ArticlePictureBinding
import app.ui.extensions.setTextSizePx
import app.ui.teaser.BorderRadius
import se.brinevo.launcher.R

class PictureViewHolder(val binding: ArticlePictureBinding) :
    CarouselViewHolder(binding.root) {

    fun bind(item: PictureViewHolderItem) {

        binding.pictureText.text = item.text
        binding.pictureImage.setImage(item.image, item.preferredAspectRatio)
        // The caption and the credit both use the same pair of sizes, 14sp and 16sp, converted to
        // pixels.
        binding.pictureText.setTextSizePx(
            itemView.context.spToPx(14).toFloat(),
            itemView.context.spToPx(16).toFloat()
        )

        binding.pictureAuthor.setTextSizePx(
            itemView.context.spToPx(14).toFloat(),
            itemView.context.spToPx(16).toFloat()
        )
        // A null authorName yields "Foto: null" here, but the check below hides the credit view in
        // that case.
        binding.pictureAuthor.text = "Foto: ${item.authorName}"
        if (!item.text.isNullOrEmpty()) binding.pictureText.setVisible() else binding.pictureText.setGone()
        if (!item.authorName.isNullOrEmpty()) binding.pictureAuthor.setVisible() else binding.pictureAuthor.setGone()

        // Zoom and the wrapper depend on both strings together. With text "Bro" and no author, the
        // caption shows, the credit hides, and zoom stays on.
        if (item.authorName.isNullOrEmpty() && item.text.isNullOrEmpty()) {
            binding.pictureImage.setZoomable(false)
            binding.textWrapper.setGone()
        } else {
            binding.pictureImage.setZoomable(true)
            binding.textWrapper.setVisible()
        }

        // Transparent images get no corner rounding.
        val radius = if (item.image.transparent) {
            BorderRadius(
                topLeft = 0,
                topRight = 0,
                bottomRight = 0,
                bottomLeft = 0
            )
        } else {
            BorderRadius(
                topLeft = 8,
                topRight = 8,
                bottomRight = 8,
                bottomLeft = 8
            )
        }

        val backgroundColor = if (item.image.transparent) {
            itemView.context.getCompatColor(R.color.transparent)
        } else {
            itemView.context.getCompatColor(R.color.bg3)
        }

        binding.pictureImage.setCornerRadius(radius)
        binding.pictureImage.setBackgroundColor(backgroundColor)
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }
}
