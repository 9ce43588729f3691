/*
 * Binds a fixed-shape carousel card that shows a text label and a chevron icon. The label uses the
 * title text size and the icon is tinted with the device icon color. The link is rebuilt on every
 * bind, and the card's margins and padding come from a hard-coded middle-top, end-bottom layout.
 */
package app.ui.teaser

import app.bridge.NavigationEvents.ArticleLink
import app.feed.CarouselViewHolder
import app.ui.binding.SectionLatestArticleEndBinding
import app.ui.extensions.ArticleLinkFactory
import app.ui.extensions.innerPadding
import app.ui.extensions.titleTextSize
import se.brinevo.api.config.model.SvgAsset
import unnamed.loadSvgAsset
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import teaser.items.LatestArticleEndViewHolderItem

class LatestArticleViewHolder(
    val binding: SectionLatestArticleEndBinding,
) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    fun bind(item: LatestArticleEndViewHolderItem) {
        binding.latestArticleReadMore.text = item.text

        binding.latestArticleReadMore.textSize = itemView.context.titleTextSize()

        // Only SvgAsset entries are offered to the loader, and a null asset list stays null.
        binding.latestArticleReadMoreIcon.loadSvgAsset(
            assetName = "small_chevron_right",
            assets = item.assets?.filterIsInstance<SvgAsset>(),
        )
        binding.latestArticleReadMoreIcon.setColorFilter(item.deviceInfo.iconColor)

        loadRequest = ArticleLinkFactory.create(item.link)

        // The card shape is fixed here rather than taken from the item, so every instance gets the
        // same margins and padding.
        val layout = LayoutConfig(Card(
            Card.CardLayout.MIDDLE, Card.CardLayout.END)
        )

        binding.cardView.applyCardMargins(layout)
        binding.cardView.applyContentPadding(itemView.context.innerPadding(), layout)
    }
}
