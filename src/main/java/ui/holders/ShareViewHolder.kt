/*
 * Prepares an intent-based share request carrying the article headline and URL. Callers read it
 * from shareRequest, which exists only after bind. The container gets vertical margins only.
 */
package ui.holders

import app.bridge.NavigationEvents
import app.feed.CarouselViewHolder
import app.feed.item.ShareViewHolderItem
import app.ui.binding.ItemArticleShareBinding
import app.ui.extensions.applyVerticalMargins

class ShareViewHolder(val binding: ItemArticleShareBinding) :
    CarouselViewHolder(binding.root) {

    lateinit var shareRequest: NavigationEvents

    fun bind(item: ShareViewHolderItem) {
        shareRequest = NavigationEvents.ShareRequest(
            title = item.headline,
            url = item.url,
            kind = NavigationEvents.ShareRequest.Kind.INTENT
        ).apply {
            // ${'|'} inserts a literal pipe, so placement "top" gives the label
            // "share|articletop".
            trackingLabel = "share${'|'}article${item.placement}"
        }
        binding.shareContainer.applyVerticalMargins()
    }
}
