/*
 * Carousel item holding a headline, tags and an optional orientation. isSameItem matches another
 * instance only when all three fields are equal, while isSameContent accepts any
 * TagsViewHolderItem.
 */
package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.Tag

data class TagsViewHolderItem(
    val headline: String,
    val tags: List<Tag>,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean {
        return if (other is TagsViewHolderItem) {
            other.headline == headline && other.tags == tags && other.orientation == orientation
        } else {
            false
        }
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is TagsViewHolderItem
    }
}
