/*
 * Binds a latest-article row that has two looks, chosen by item.latestNewsWidget. The widget look
 * shows the dots, uses the time as a text1-colored tag, uses tighter negative spacing and adds no
 * inner content padding. The other look shows the upper-cased columnist in the bgRed1 color and
 * adds inner padding. bind sets the text, colors, spacing and image, then calls applyLayoutSizes
 * for the image size and text margin, and ends with the premium wing and orientation-based card
 * margins.
 */
package app.ui.teaser

import android.view.ViewGroup
import app.bridge.NavigationEvents.ArticleLink
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setPaddingBottom
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle
import app.ui.binding.SectionLatestArticleBinding
import app.ui.extensions.ArticleLinkFactory
import app.ui.extensions.innerPadding
import app.ui.extensions.isCompactWidth
import app.ui.extensions.titleTextSize
import se.brinevo.launcher.R
import teaser.items.LatestArticleViewHolderItem
import java.util.Locale

class LatestNewsViewHolder(
    val binding: SectionLatestArticleBinding,
) : CarouselViewHolder(binding.root) {

    var loadRequest: ArticleLink? = null

    fun bind(item: LatestArticleViewHolderItem) {
        loadRequest = ArticleLinkFactory.create(item.link, item.type)

        itemView.context.let { context ->
            with(binding) {
                latestNewsDots.apply {
                    if (item.latestNewsWidget) setVisible() else setGone()
                }

                latestArticleHeadline.text = item.headline
                // Widget rows get 8dp of space under the headline, and other rows get none.
                latestArticleHeadline.setPadding(0, 0, 0, if (item.latestNewsWidget) context.dpToPx(8) else 0)
                latestArticleHeadline.textSize = context.titleTextSize()
                // Locale.ROOT keeps the upper-casing independent of the device language, and a
                // null columnist leaves the tag empty.
                latestArticleTag.text =
                    if (item.latestNewsWidget) item.time else item.columnist?.uppercase(Locale.ROOT)
                latestArticleTag.setTextColor(
                    if (item.latestNewsWidget) context.getCompatColor(R.color.text1) else
                        context.getCompatColor(R.color.bgRed1)
                )

                            (latestNewsWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    if (item.latestNewsWidget) -context.dpToPx(4) else 0
                (latestNewsWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                    if (item.latestNewsWidget) context.dpToPx(4) else 0

                // In widget mode the bottom padding becomes -4dp, matching the 4dp bottom margin
                // set just above. The margin edits are skipped when the params are not
                // MarginLayoutParams.
                latestNewsWrapper.setPaddingBottom(if (item.latestNewsWidget) -context.dpToPx(4) else 0)

                latestArticleTag.textSize = context.titleTextSize()

                // The image view is hidden when the item has no image, so a reused row shows no
                // earlier picture.
                latestArticleImage.setImage(item.image)
                latestArticleImage.apply {
                    if (item.image != null) setVisible() else setGone()
                }
                latestArticleImage.setCornerRadius(BorderRadius(4, 4, 4, 4))

                applyLayoutSizes(item)

                premiumWing.bindWing(
                    TeaserImageStyle.L33,
                    item.image?.wing
                )

                // Card margins and padding follow the item's orientation, and widget rows get zero
                // content padding.
                binding.card.applyCardMargins(orientation = item.orientation)
                binding.card.applyContentPadding(
                    if (!item.latestNewsWidget) context.innerPadding() else 0,
                    orientation = item.orientation
                )
            }
        }
    }

    /**
     * Sizes the square thumbnail and the text's end margin. It is called from bind after the image
     * is set.
     */
    fun applyLayoutSizes(
        item: LatestArticleViewHolderItem,
    ) {
        val context = itemView.context

        context.let {
            // Compact width gives a 100dp square, and other widths give 80dp. The params are
            // changed in place.
            binding.latestArticleImage.layoutParams.width =
                if (context.isCompactWidth()) context.dpToPx(100) else context.dpToPx(80)
            binding.latestArticleImage.layoutParams.height =
                if (context.isCompactWidth()) context.dpToPx(100) else context.dpToPx(80)
        }

        // Only margin-capable params get the end margin, which is 0 for widget rows and the inner
        // padding otherwise. Other param types are left as they are.
        when (binding.textWrapper.layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                val marginLayoutParams =
                    binding.textWrapper.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.marginEnd = if (item.latestNewsWidget) 0 else context.innerPadding()
            }
        }
    }
}
