package ui.holders

import android.text.method.LinkMovementMethod
import androidx.core.content.res.ResourcesCompat
import app.extensions.dpToPx
import app.extensions.remeasureText
import app.feed.CarouselViewHolder
import app.feed.item.ParagraphViewHolderItem
import app.ui.binding.ItemArticleParagraphBinding

class ParagraphViewHolder(
    val binding: ItemArticleParagraphBinding,
) : CarouselViewHolder(binding.root) {

    fun bindItem(item: ParagraphViewHolderItem) {
        // A null typeface makes setTypeface use the default family with the given style.
        val typeface = item.font.fontResource?.let { fontId ->
            ResourcesCompat.getFont(itemView.context, fontId)
        }

        binding.articleParagraphView.setTypeface(typeface, item.style)
        binding.articleParagraphView.text = item.text
        binding.articleParagraphView.remeasureText()
        // Needed so links in the text respond to taps.
        binding.articleParagraphView.movementMethod = LinkMovementMethod.getInstance()

        if (item.isIndented) {
            val indentation = itemView.context.dpToPx(12)
            // translationY shifts the drawn text by 12 dp without changing the measured layout.
            // The else branch resets it for recycled views.
            binding.articleParagraphView.translationY = indentation.toFloat()
        } else {
            binding.articleParagraphView.translationY = 0f
        }

        binding.cardView.applyCardMargins(
            layoutConfig = item.layoutConfig,
        )

        binding.cardView.applyContentPadding(
            layoutConfig = item.layoutConfig,
        )
    }
}
