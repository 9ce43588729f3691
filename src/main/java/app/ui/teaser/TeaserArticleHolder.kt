/*
 * Binds a single image teaser and stores both its ArticleLink and its tracking click for outside
 * readers. The item view is enabled only when the item carries a link. The image size, media pill,
 * layout and corners follow the item's image, aspect ratio and type. The guideline position comes
 * from aspectValue, and margins and padding come from layoutConfig.
 */
package app.ui.teaser

import app.bridge.NavigationEvents.ArticleLink
import app.extensions.setGone
import app.extensions.setPaddingRight
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.ui.binding.SectionTeaser20To33Binding
import app.ui.extensions.LinkFactory
import app.ui.extensions.innerPadding
import se.brinevo.api.gyarados.model.common.Click
import teaser.items.TeaserImageViewHolderItem

class TeaserArticleHolder(private val binding: SectionTeaser20To33Binding) : CarouselViewHolder(binding.root) {
  var link: ArticleLink? = null
    private set
  var click: Click? = null
    private set

  fun bind(item: TeaserImageViewHolderItem) = with(binding) {
    link = LinkFactory.create(item.link, "teaser", item.tracking)
    // The click is null whenever tracking is null.
    click = item.tracking?.click
    itemView.isEnabled = item.link != null
    teaserImage.setImage(item.image, item.aspectRatio)
    teaserImage.setMediaPill(link = item.link)
    teaserImage.setImageLayout(layout = item.type, wing = item.image?.wing)
    teaserImage.applyCornerRadius(layout = item.type)
    teaserHeadline.setHeadline(item.headline)
    teaserHeadline.setSubHeadline(item.subHeadline)
    teaserHeadline.setPaddingRight(itemView.context.innerPadding())
    // aspectValue is used as a fraction of the layout, so it is expected to stay within 0 to 1.
    guideline.setGuidelinePercent(item.aspectValue)
    // Only null counts as missing here, so an empty headline still leaves the block visible,
    // unlike the blank check in LinkedArticleHolder.
    if (item.headline == null && item.subHeadline == null) teaserHeadline.setGone() else teaserHeadline.setVisible()
    cardView.applyCardMargins(layoutConfig = item.layoutConfig)
    cardView.applyContentPadding(layoutConfig = item.layoutConfig)
  }
}
