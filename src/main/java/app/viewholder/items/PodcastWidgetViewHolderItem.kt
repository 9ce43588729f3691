/*
 * Carousel item wrapping a podcast player together with an orientation.
 */
package app.viewholder.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.pod.PodPlayer

data class PodcastWidgetViewHolderItem(val content: PodPlayer, val orientation: Int?) :
    CarouselItem() {
    override fun isSameItem(other: CarouselItem): Boolean {
        // Identity requires equal player content and orientation, while any two podcast items
        // count as the same content.
        return other is PodcastWidgetViewHolderItem && other.content == content && other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PodcastWidgetViewHolderItem
    }
}
