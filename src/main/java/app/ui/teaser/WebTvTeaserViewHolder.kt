/*
 * Binds a round web-TV teaser whose look depends on whether its link is a live WebTvLink. Live
 * links show the live badge and enable the circle, while non-live links show the headline and the
 * duration.
 */
package app.ui.teaser

import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.bridge.NavigationEvents.ArticleLink
import coil.transform.CircleCropTransformation
import app.ui.binding.ItemSectionWebTvTeaserBinding
import app.ui.extensions.ArticleLinkFactory
import app.ui.extensions.innerPadding
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import teaser.items.CarouselWebTvTeaserViewHolderItem

class WebTvTeaserViewHolder(
    val binding: ItemSectionWebTvTeaserBinding,
) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    fun bind(item: CarouselWebTvTeaserViewHolderItem) {
        loadRequest = ArticleLinkFactory.create(item.link, "webtv-teaser", item.tracking)

        // A link of any other type, or null, leaves webTvLink null. That hides the text, the live
        // badge and the duration, and disables the circle.
        val webTvLink = item.link as? WebTvLink

        applyPadding(item)

        binding.cardView.setRadius(BorderRadius(35, 35, 35, 35))
        // The image is cropped to a circle at a 1:1 ratio.
        binding.tvImage.setImage(item.image, AspectRatio.ONE_BY_ONE, null, listOf(CircleCropTransformation()))
        binding.tvText.text = item.headline
        binding.tvText.apply {
            if (webTvLink?.isLive == false) setVisible() else setGone()
        }
        binding.tvLive.apply {
            if (webTvLink?.isLive == true) setVisible() else setGone()
        }
        binding.tvCircle.isEnabled = webTvLink?.isLive == true
        binding.tvDuration.apply {
            if (webTvLink?.isLive == false) setVisible() else setGone()
        }
        // A null or empty formatted duration falls back to the item type.
        binding.tvDuration.text = when {
            webTvLink?.durationFormatted.isNullOrEmpty() -> item.type
            else -> webTvLink?.durationFormatted ?: item.type
        }
    }

    fun applyPadding(item: CarouselWebTvTeaserViewHolderItem) {
        val context = itemView.context

        val padding = context.innerPadding()
        // The last item in the row gets no end padding, and the others get the inner padding.
        val endPadding = if (item.size - 1 == absoluteAdapterPosition) 0 else padding

        binding.rootFrame.setPadding(0, 0, endPadding, padding)
    }
}
