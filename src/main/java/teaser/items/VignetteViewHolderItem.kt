/*
 * Wraps a vignette as a carousel item. Diffing treats two items as the same when vignette and
 * orientation are equal, ignoring inArticle, firstItem and lastItem.
 */
package teaser.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

data class VignetteViewHolderItem(
    val vignette: Vignette,
    val inArticle: Boolean = false,
    val orientation: Int = -1,
    val firstItem: Boolean = false,
    val lastItem: Boolean = false
) : CarouselItem() {
    override fun isSameItem(other: CarouselItem): Boolean {
        return when (other) {
            is VignetteViewHolderItem -> {
                other.vignette == vignette
                        && other.orientation == orientation
            }
            else -> return false
        }
    }

    /**
     * Any two vignette items report equal content.
     */
    override fun isSameContent(other: CarouselItem): Boolean = other is VignetteViewHolderItem
}
