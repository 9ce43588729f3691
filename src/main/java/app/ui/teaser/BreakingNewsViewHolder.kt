/*
 * Binds one breaking-news carousel entry by setting its headline text, building a link tagged for
 * the breaking-news widget, and deciding whether the row accepts input.
 */
package app.ui.teaser

import app.feed.CarouselViewHolder
import app.bridge.NavigationEvents.ArticleLink
import app.ui.binding.ItemSectionBreakingNewsBinding
import app.ui.extensions.ArticleLinkFactory
import teaser.items.CarouselBreakingNewsViewHolderItem

class BreakingNewsViewHolder(
    val binding: ItemSectionBreakingNewsBinding,
) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    fun bind(item: CarouselBreakingNewsViewHolderItem) {
        loadRequest = ArticleLinkFactory.create(item.link, "BREAKING_NEWS_WIDGET")
        // A row without a link is disabled.
        itemView.isEnabled = item.link != null
        binding.breakingNewsHeadline.text = item.text
    }
}
