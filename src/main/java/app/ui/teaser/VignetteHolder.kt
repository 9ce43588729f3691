/*
 * Binds a vignette into a card whose margins always come from a layout with card top START. The
 * card padding depends on the vignette kind.
 */
package app.ui.teaser

import app.feed.CarouselViewHolder
import app.ui.binding.ItemSectionVignetteBinding
import app.ui.extensions.innerPadding
import app.ui.extensions.sidePadding
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import teaser.items.VignetteViewHolderItem

class VignetteHolder(private val binding: ItemSectionVignetteBinding) : CarouselViewHolder(binding.root) {
  fun bind(viewHolderItem: VignetteViewHolderItem) = with(binding) {
    vignette.setVignette(viewHolderItem.vignette)
    applyPadding(viewHolderItem.vignette)
    cardView.applyCardMargins(layoutConfig = LayoutConfig(card = Card(top = Card.CardLayout.START)))
  }

  /**
   * Padding is set in the order left, top, right, bottom. A Text vignette gets 0, 0, 0 and default
   * bottom. An Image vignette gets default sides, expanded side padding on top and 0 bottom. Other
   * kinds get default sides and bottom with expanded top.
   */
  fun applyPadding(vignette: Vignette) {
    val defaultPadding = itemView.context.innerPadding()
    binding.cardView.setPadding(
      if (vignette is Vignette.Text) 0 else defaultPadding,
      if (vignette is Vignette.Text) 0 else itemView.context.sidePadding(expandedOnly = true),
      if (vignette is Vignette.Text) 0 else defaultPadding,
      if (vignette is Vignette.Image) 0 else defaultPadding
    )
  }
}
