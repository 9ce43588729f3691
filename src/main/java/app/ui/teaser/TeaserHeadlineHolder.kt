/*
 * Binds a full-size teaser, storing its ArticleLink and tracking click and enabling the item view
 * only when a link exists. The image always uses the L100 layout, whatever the item holds. The
 * focused flag decides the corner treatment. The headline block gets both texts and then updates
 * subheadline padding from them together. Margins and content padding follow layoutConfig, as in
 * the other teaser holders.
 */
package app.ui.teaser

import app.bridge.NavigationEvents.ArticleLink
import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle.L100
import app.ui.binding.SectionTeaserFullSizeBinding
import app.ui.extensions.LinkFactory
import se.brinevo.api.gyarados.model.common.Click
import teaser.items.TeaserFullSizeViewHolderItem

class TeaserHeadlineHolder(private val binding: SectionTeaserFullSizeBinding) : CarouselViewHolder(binding.root) {
  var link: ArticleLink? = null
    private set
  var click: Click? = null
    private set

  fun bind(item: TeaserFullSizeViewHolderItem) = with(binding) {
    link = LinkFactory.create(item.link, "teaser", item.tracking)
    click = item.tracking?.click
    itemView.isEnabled = item.link != null
    teaserImage.setImage(item.image)
    teaserImage.setMediaPill(link = item.link)
    // L100 is fixed, so no per-item layout type is read for this holder.
    teaserImage.setImageLayout(layout = L100, wing = item.image?.wing)
    // Top corners are forced to 0 only when a vignette sits on top (the item is focused).
    // Otherwise null is passed for them, and the bottom corners are never forced.
    teaserImage
      .applyCornerRadius(
        layout = L100,
        borderRadius = BorderRadius(
          topLeft = if (item.focused) 0 else null,
          topRight = if (item.focused) 0 else null
        )
      )
    teaserHeadline.setHeadline(item.headline)
    teaserHeadline.setSubHeadline(item.subHeadline)
    // This runs after both texts are set and receives both, so the padding can depend on whether a
    // headline sits above the subheadline.
    teaserHeadline.updateSubHeadlinePadding(headline = item.headline, subHeadline = item.subHeadline)
    // The block is set gone only when headline and subheadline are both null; empty strings keep
    // it visible.
    if (item.headline == null && item.subHeadline == null) teaserHeadline.setGone() else teaserHeadline.setVisible()
    cardView.applyCardMargins(layoutConfig = item.layoutConfig)
    cardView.applyContentPadding(layoutConfig = item.layoutConfig)
  }
}
