/*
 * Renders an article's tags as Material action chips under a headline, and maps a tag index to an
 * article link request. bind stores the list that getTagRequest reads, so bind must run first.
 */
package ui.holders

import app.bridge.NavigationEvents
import app.feed.CarouselViewHolder
import app.feed.item.TagsViewHolderItem
import app.ui.binding.ArticleTagsBinding
import com.google.android.material.chip.Chip
import se.brinevo.api.gyarados.model.article.items.Tag
import se.brinevo.launcher.R

class TagsViewHolder(val binding: ArticleTagsBinding) : CarouselViewHolder(binding.root) {

    lateinit var tags: List<Tag>

    fun bind(item: TagsViewHolderItem) {
        tags = item.tags
        binding.tagsHeadline.text = item.headline
        // Clears the chips from an earlier bind, so rebinding does not add the new chips to the
        // old ones.
        binding.tagsChips.removeAllViews()
        item.tags.forEach {
            Chip(itemView.context, null, R.style.Widget_MaterialComponents_Chip_Action).apply {
                text = it.name
                isChipIconVisible = false
                binding.tagsChips.addView(this)
            }
        }
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }

    /**
     * Chips are added in list order, so a chip's index matches its offset here. An offset outside
     * the list throws IndexOutOfBoundsException.
     */
    fun getTagRequest(offset: Int): NavigationEvents =
        NavigationEvents.ArticleLink(tags[offset].link)
}
