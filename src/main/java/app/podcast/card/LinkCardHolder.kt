/*
 * Binds a wing tag item into a carousel card. It stores the tag's link as an article link for
 * getLink, renders the tag, and sets bottom padding and card config, with larger padding on
 * compact width.
 */
package app.podcast.card

import app.extensions.dpToPx
import app.extensions.setPaddingBottom
import app.feed.CarouselViewHolder
import app.viewholder.items.WingTagViewHolderItem
import app.ui.extensions.toArticleLink
import app.ui.extensions.isCompactWidth
import app.ui.binding.SharedWingTagBinding
import app.bridge.NavigationEvents

class LinkCardHolder(private val binding: SharedWingTagBinding) :
    CarouselViewHolder(binding.root) {
    private var link: NavigationEvents.ArticleLink? = null

    /**
     * Returns the link from the latest bind, or null before any bind.
     */
    fun getLink() = link

    fun bind(item: WingTagViewHolderItem) {
        link = item.wingTag.link.toArticleLink()

        binding.wingTag.setWingTag(item.wingTag)
        val paddingVertical = if (itemView.context.isCompactWidth()) 16 else 8
        binding.cardView.setPaddingBottom(itemView.context.dpToPx(paddingVertical))
        binding.cardView.applyCardConfig(cardConfig = item.layoutConfig)
    }
}
