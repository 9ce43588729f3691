/*
 * Binds a fact box card, wiring its adapter to the hosting fragment only when that fragment is an
 * ArticleFragment.
 */
package ui.holders

import androidx.fragment.app.Fragment
import app.article.ArticleFragment
import app.feed.CarouselViewHolder
import app.feed.item.FactBoxViewHolderItem
import app.ui.binding.ItemArticleFactBoxBinding
import se.brinevo.lib.content.article.ui.FactBoxView

class FactBoxViewHolder(private val binding: ItemArticleFactBoxBinding, fragment: Fragment) :
    CarouselViewHolder(binding.root) {

    lateinit var item: FactBoxViewHolderItem

    init {
        val articleFragment = fragment as? ArticleFragment
        articleFragment?.let {
            binding.factBox.setupAdapter(it)
        }
    }

    /**
     * Stores the item, feeds its fact items to the view and sets the expanded or collapsed state
     * from item.expanded. It then lays out the card for the item's orientation.
     */
    fun bind(item: FactBoxViewHolderItem) {
        this.item = item

        binding.factBox.apply {
            setAdapterData(item.factItems)
            setState(if (item.expanded) FactBoxView.State.EXPANDED else FactBoxView.State.COLLAPSED)
        }

        binding.cardView.applyLayoutForOrientation(orientation = item.orientation)
        binding.cardView.applyStyleForOrientation(orientation = item.orientation)
    }

    /** Opens the fact box fully (its "show more" button). */
    fun expand() {
        binding.factBox.setState(FactBoxView.State.EXPANDED)
        binding.factBox.updatePadding()
    }
}
