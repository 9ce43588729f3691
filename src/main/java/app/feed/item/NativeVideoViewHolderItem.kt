/*
 * Wraps a WebTvArticle, an optional link, a mutable play icon and an orientation as a carousel
 * video entry. Identity rests on the article and orientation alone, so a changed link or play icon
 * still counts as the same item, and any two instances count as the same content.
 */
package app.feed.item

import se.brinevo.api.gyarados.model.article.items.Card
import app.feed.CarouselItem
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link

data class NativeVideoViewHolderItem(
    val article: WebTvArticle,
    val link: Link? = null,
    var playIcon: SvgAsset? = null,
    val orientation: Int? = -1,
) : CarouselItem() {
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is NativeVideoViewHolderItem &&
                other.article == article &&
                other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is NativeVideoViewHolderItem
    }

    /** The video opens the page's top card, whose top edge has square corners. */
    fun isTopCard(): Boolean = layoutConfig?.card?.top == Card.CardLayout.ARTICLE_START
}
