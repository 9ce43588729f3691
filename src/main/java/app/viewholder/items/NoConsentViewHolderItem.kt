/*
 * Carousel item that HtmlWidgetViewHolderItem.create returns when the CMP manager reports no
 * consent requirement; it keeps the CMP settings, section and teaser flags, and orientation.
 */
package app.viewholder.items

import app.feed.CarouselItem
import se.brinevo.api.gyarados.model.common.CmpSettings

data class NoConsentViewHolderItem(
    val cmpSettings: CmpSettings,
    val isSection: Boolean,
    val isInsideTeaser: Boolean,
    val orientation: Int?
) : CarouselItem() {

    override fun isSameItem(other: CarouselItem): Boolean {
        // Identity requires equal CMP settings and orientation.
        return other is NoConsentViewHolderItem && other.cmpSettings == cmpSettings && other.orientation == orientation
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is NoConsentViewHolderItem
    }

}
