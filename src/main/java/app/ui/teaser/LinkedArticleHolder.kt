/*
 * Binds a linked-image item into a carousel card and keeps the ArticleLink built from the item's
 * link and tracking for outside readers. The headline and image are each made visible only when
 * present. The image tag holds the raw item link. Styling splits on isInsideTeaser: inside a
 * teaser, margins and padding come from layoutConfig. Otherwise, padding is cleared and fixed side
 * margins and diagonal corners apply.
 */
package app.ui.teaser

import app.bridge.NavigationEvents.ArticleLink
import app.extensions.setGone
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.ui.binding.LinkedImageSectionBinding
import app.ui.extensions.LinkFactory
import app.ui.extensions.innerPadding
import se.brinevo.api.gyarados.model.article.items.Card
import teaser.items.LinkedImageViewHolderItem

class LinkedArticleHolder(private val binding: LinkedImageSectionBinding) : CarouselViewHolder(binding.root) {
  /**
   * This is rebuilt on every bind, so a reused holder takes the new item's link.
   */
  var link: ArticleLink? = null
    private set

  fun bind(item: LinkedImageViewHolderItem) = with(binding) {
    link = LinkFactory.create(item.link, tracking = item.tracking)
    linkedHeadline.text = item.headline
    // A headline of only spaces counts as absent here.
    if (!item.headline.isNullOrBlank()) linkedHeadline.setVisible() else linkedHeadline.setGone()
    linkedImage.setImage(image = item.image, shouldCenterCrop = true)
    if (item.image != null) linkedImage.setVisible() else linkedImage.setGone()
    linkedImage.tag = item.link

    if (item.isInsideTeaser) {
      // With card top START and bottom END, topLeft and bottomRight are 8 and the other two are 0.
      // A null layoutConfig gives 0 on all four corners.
      linkedImage.setCornerRadius(BorderRadius(
        topLeft = if (item.layoutConfig?.card?.top == Card.CardLayout.START) 8 else 0,
        topRight = 0,
        bottomLeft = 0,
        bottomRight = if (item.layoutConfig?.card?.bottom == Card.CardLayout.END) 8 else 0
      ))
      cardView.applyCardMargins(layoutConfig = item.layoutConfig)
      cardView.applyContentPadding(layoutConfig = item.layoutConfig)
    } else {
      val defPadding = itemView.context.innerPadding()
      // Zeroing clears content padding that an earlier inside-teaser bind may have left on this
      // reused card.
      cardView.setPadding(0, 0, 0, 0)
      cardView.applyCardMargins(sideMargin = defPadding)
      cardView.setRadius(BorderRadius(topLeft = 16, topRight = 0, bottomLeft = 0, bottomRight = 16))
    }
  }
}
