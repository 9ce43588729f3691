/*
 * Carousel item for a dynamic widget, carrying only a type string.
 */
package app.viewholder.items

import app.feed.CarouselItem
import app.feed.item.PlaceholderViewHolderItem

data class DynamicContentViewHolderItem(val type: String = "dynamic-widget") : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean {
        return true
    }

    /**
     * Same content is reported only against a PlaceholderViewHolderItem, never against another
     * item of this type.
     */
    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PlaceholderViewHolderItem
    }
}
