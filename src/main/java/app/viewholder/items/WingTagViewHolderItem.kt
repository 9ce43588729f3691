/*
 * Carousel item pairing a wing tag with an orientation.
 */
package app.viewholder.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.WingTag

data class WingTagViewHolderItem(val orientation: Int?, val wingTag: WingTag) : CarouselItem() {
    override fun isSameItem(other: CarouselItem): Boolean {
        // Identity checks only the orientation; the wing tag is compared only in the content
        // check.
        return other is WingTagViewHolderItem && other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is WingTagViewHolderItem && other.wingTag == wingTag
    }
}
