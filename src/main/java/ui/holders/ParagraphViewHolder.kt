/*
 * Binds an article paragraph. It loads the item's font resource when one is set and applies it
 * with the item's style. It then sets and re-measures the text, enables link taps and sets the
 * indentation padding. Last, it applies card margins and padding from the layout config.
 */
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
        // The typeface is null when the font has no resource id, and setTypeface then receives
        // null together with the item's style.
        val typeface = item.font.fontResource?.let { fontId ->
            ResourcesCompat.getFont(itemView.context, fontId)
        }

        binding.articleParagraphView.setTypeface(typeface, item.style)
        binding.articleParagraphView.text = item.text
        binding.articleParagraphView.remeasureText()
        // LinkMovementMethod lets link spans in the paragraph text respond to taps.
        binding.articleParagraphView.movementMethod = LinkMovementMethod.getInstance()

        if (item.isIndented) {
            val indentation = itemView.context.dpToPx(12)
            // Start padding indents the text by 12 dp and narrows its wrap width, so no line end is
            // cut off. The else branch resets it for recycled views.
            binding.articleParagraphView.setPaddingRelative(indentation, 0, 0, 0)
        } else {
            binding.articleParagraphView.setPaddingRelative(0, 0, 0, 0)
        }

        binding.cardView.applyCardMargins(
            layoutConfig = item.layoutConfig,
        )

        binding.cardView.applyContentPadding(
            layoutConfig = item.layoutConfig,
        )
    }
}
