/*
 * Binds two side-by-side teasers into one card. Each half shows its own image, pill and texts, and
 * each half is enabled only when its own link is non-null. No link is built at bind. Instead,
 * tapping a half builds the ArticleLink from that half's link and the shared tracking, stores it,
 * then fires the item view's click. That lets one item-level click handling read which half was
 * chosen.
 */
package app.ui.teaser

import app.bridge.NavigationEvents.ArticleLink
import app.feed.CarouselViewHolder
import app.ui.binding.SectionTeaser50To50Binding
import app.ui.extensions.LinkFactory
import teaser.items.Teaser5050ViewHolderItem

class TeaserPairHolder(private val binding: SectionTeaser50To50Binding) : CarouselViewHolder(binding.root) {
  /**
   * This stays null until one of the halves is tapped.
   */
  var link: ArticleLink? = null
    private set

  fun bind(item: Teaser5050ViewHolderItem) = with(binding) {
    teaserFirstImage.setImage(item.firstImage)
    teaserFirstImage.setMediaPill(link = item.firstLink)
    teaserFirstHeadline.setHeadline(headline = item.firstHeadline)
    teaserFirstHeadline.setSubHeadline(item.firstSubHeadline)
    firstTeaser.isEnabled = item.firstLink != null
    firstTeaser.setOnClickListener {
      // The link is assigned before callOnClick so that anything reacting to the item click sees
      // this half's link. Swapping the two lines would expose the earlier value.
      link = LinkFactory.create(item.firstLink, "teaser", item.tracking)
      itemView.callOnClick()
    }
    teaserSecondImage.setImage(item.secondImage)
    teaserSecondImage.setMediaPill(link = item.secondLink)
    teaserSecondHeadline.setHeadline(headline = item.secondHeadline)
    teaserSecondHeadline.setSubHeadline(item.secondSubHeadline)
    secondTeaser.isEnabled = item.secondLink != null
    secondTeaser.setOnClickListener {
      link = LinkFactory.create(item.secondLink, "teaser", item.tracking)
      itemView.callOnClick()
    }
  }
}
