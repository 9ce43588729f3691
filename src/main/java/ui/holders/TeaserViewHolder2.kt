/*
 * Binds a tag-page teaser into a card. It builds the article link request, keeps the link's click
 * tracking, and lays out a square image in L33 style beside the headline and subheadline.
 * linkRequest is lateinit and exists only after bind, while click stays null until bind and can be
 * set only from inside this class.
 */
package ui.holders

import app.bridge.NavigationEvents
import app.extensions.setPaddingRight
import app.feed.CarouselViewHolder
import app.feed.item.TagPageTeaserViewHolderItem
import app.section.SectionModel.TeaserWidget2
import app.ui.binding.SectionTeaser20To33Binding
import app.ui.extensions.innerPadding
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.Click

class TeaserViewHolder2(val binding: SectionTeaser20To33Binding) :
    CarouselViewHolder(binding.root) {

    lateinit var linkRequest: NavigationEvents
    var click: Click? = null
        private set

    fun bind(item: TagPageTeaserViewHolderItem) {
        linkRequest = NavigationEvents.ArticleLink(
            articleLink = item.tagPageTeaser.link,
            tracking = item.tagPageTeaser.tracking
        )
        // This is null when the link carries no tracking or the tracking has no click.
        click = item.tagPageTeaser.link.tracking?.click

        binding.teaserImage.setImage(item.tagPageTeaser.image, AspectRatio.ONE_BY_ONE)
        binding.teaserImage.setMediaPill(item.tagPageTeaser.link)

        // The fixed L33 style drives both the image layout (with the image's wing) and the corner
        // radius.
        TeaserWidget2.TeaserImageStyle.L33.also { style ->
            binding.teaserImage.setImageLayout(style, item.tagPageTeaser.image?.wing)
            binding.teaserImage.applyCornerRadius(style)
        }

        with(binding.teaserHeadline) {
            setHeadline(item.headline)
            setSubHeadline(item.subHeadline)
            // Sets the headline's right padding to the shared inner padding.
            setPaddingRight(itemView.context.innerPadding())
        }

        // With an image, the guideline sits at the L33 width percent. Without one, 1F pushes it to
        // the far edge, giving the text the full width.
        binding.guideline.setGuidelinePercent(
            item.tagPageTeaser.image?.let { TeaserWidget2.TeaserImageStyle.L33.widthPercent } ?: 1F
        )
        binding.cardView.applyCardMargins(orientation = item.orientation)
        binding.cardView.applyContentPadding(orientation = item.orientation)
    }
}
