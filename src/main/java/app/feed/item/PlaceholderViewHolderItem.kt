package app.feed.item

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.article.items.Placeholder

data class PlaceholderViewHolderItem(
    val type: Placeholder.Type
) : CarouselItem() {
    /**
     * Returns true for any placeholder item. The placeholder type is not compared.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is PlaceholderViewHolderItem
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PlaceholderViewHolderItem
    }
}
