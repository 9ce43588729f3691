/*
 * Wraps each inflated binding in a holder of one sealed type. Separator and spacer holders only
 * keep their root view. The link holder puts the item's title on its root and keeps a navigation
 * link built from the item's link.
 */
package legalinfo2

import android.view.View
import app.bridge.NavigationEvents
import app.feed.CarouselViewHolder
import app.ui.binding.ItemLegalInfoLinkBinding
import app.ui.binding.LegalInfoFooterBinding
import app.ui.binding.SharedDividerBinding
import app.ui.extensions.LinkFactory

sealed class LegalInfoViewHolder(view: View) : CarouselViewHolder(view) {

    class SeparatorViewHolder(
        binding: SharedDividerBinding
    ) : LegalInfoViewHolder(view = binding.root)

    class SpacerViewHolder(
        binding: LegalInfoFooterBinding
    ) : LegalInfoViewHolder(view = binding.root)

    class LinkViewHolder(
        val binding: ItemLegalInfoLinkBinding
    ) : LegalInfoViewHolder(view = binding.root) {

        /**
         * Stays null until bind runs. Each bind replaces it, so a recycled holder keeps only the
         * latest item's link.
         */
        var linkModel: NavigationEvents.ArticleLink? = null
            private set

        fun bind(item: LegalInfoItem.LinkItem) {
            linkModel = LinkFactory.create(item.link)
            // The binding's root view itself takes the title as its text.
            binding.root.text = item.title
        }
    }
}
