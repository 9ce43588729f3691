/*
 * Builds an HTML widget carousel item by consulting the CMP manager in order: the vendor check
 * first, then the consent requirement. The result is null, this item, or a
 * NoConsentViewHolderItem. The built item keys on a hash of the widget content.
 */
package app.viewholder.items

import app.extensions.sha256
import app.feed.CarouselItem
import app.consent.CmpManager
import se.brinevo.api.gyarados.model.common.HtmlWidget

data class HtmlWidgetViewHolderItem(
    val url: String,
    val htmlWidget: HtmlWidget,
    val identifier: String,
    val embedConsent: Boolean,
    val orientation: Int?,
    val isSection: Boolean,
) : CarouselItem() {
    companion object {
        fun create(
        htmlWidget: HtmlWidget,
        linkUrl: String,
        cmpManager: CmpManager,
        span: Int? = -1,
        isSection: Boolean = false,
    ): CarouselItem? {
            // A vendor the CMP manager disallows yields no item at all, so callers must handle
            // null.
            return if (!cmpManager.isVendorAllowed(htmlWidget.cmpSettings.vendorId)) {
                return null
            } else if (cmpManager.requiresConsent(htmlWidget)) {
                // The identifier is the SHA-256 of the widget content, so equal content gives
                // equal identifiers, and embedConsent records consent as it stood when the item
                // was created.
                HtmlWidgetViewHolderItem(
                    linkUrl,
                    htmlWidget,
                    htmlWidget.content.sha256(),
                    cmpManager.isConsentGiven(),
                    span,
                    isSection
                )
            } else {
                NoConsentViewHolderItem(
                    htmlWidget.cmpSettings,
                    isSection,
                    htmlWidget.isInsideCard,
                    span
                )
            }
        }

        const val SPAN = 8
    }

    /**
     * Compares the visible flag and orientation first, then sets the other item's visible flag to
     * false, so calling this also changes other.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        val isSame =
            other is HtmlWidgetViewHolderItem &&
            other.visible == this.visible &&
            other.orientation == orientation
        other.visible = false
        return isSame
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is HtmlWidgetViewHolderItem
    }

}
