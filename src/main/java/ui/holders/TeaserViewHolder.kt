/*
 * Binds a longread header teaser with its headline, optional author and photographer credits,
 * image and wing layout on a dark background, premium tag and text padding. The layout depends on
 * the width class. Compact width puts the image and text side by side with a smaller headline.
 * Other widths stack them with a larger headline and a minimum height close to the screen height.
 * applyVerticalLayout reads the MainActivity toolbar height, so its result depends on that toolbar
 * being laid out.
 */
package ui.holders

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.feed.item.LongreadHeaderViewHolderItem
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle
import app.ui.binding.ItemArticleLongreadHeaderBinding
import app.ui.extensions.applyTextPadding
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizeScaled
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import kotlin.math.roundToInt

class TeaserViewHolder(
    val binding: ItemArticleLongreadHeaderBinding,
    val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    fun bindItem(item: LongreadHeaderViewHolderItem) {
        val svgAsset = item.svgAssets?.firstOrNull { it.id == item.item.premiumIcon }

        binding.articleHeadline.text = item.item.headline

        if (item.item.textAuthors.isNotEmpty()) {
            binding.authorText.setVisible()
            binding.authorText.text = "Text: ${item.item.textAuthors}"
        } else {
            binding.authorText.setGone()
        }

        if (item.item.photographers.isNotEmpty()) {
            binding.photographerText.setVisible()
            binding.photographerText.text = "Foto: ${item.item.photographers}"
        } else {
            binding.photographerText.setGone()
        }

        binding.pictureImage.setImage(item.item.image, item.preferredAspectRatio)

        binding.pictureImage.setImageLayout(
            TeaserImageStyle.L100,
            item.item.image.wing,
            0,
        )
        binding.pictureImage.setImageBackgroundColor(
            itemView.context.getCompatColor(R.color.bgDark1),
        )

        // Each layout method sets orientation, minimum height, headline size and image weight, so
        // a recycled holder switches fully between the two.
        if (itemView.context.isCompactWidth()) {
            applyHorizontalLayout()
        } else {
            applyVerticalLayout()
        }

        svgAsset?.svgDarkmode?.let { svg ->
            binding.premiumTag.setVisible()
            binding.premiumTag.setSvgImage(svg, svgAsset.width, svgAsset.height)
        } ?: run {
            binding.premiumTag.setGone()
        }

        binding.longreadTextWrapper.applyTextPadding()
    }

    fun applyHorizontalLayout() {
        binding.articleHeadline.setTextSizeScaled(0.048f, 18f)
        binding.longreadHeaderWrapper.orientation = LinearLayout.HORIZONTAL
        // A minimum height of 0 clears any value applyVerticalLayout set on this recycled wrapper,
        // and weight 1 below gives the image a share of the row's width.
        binding.longreadHeaderWrapper.minimumHeight = 0

        val imageLayoutParams = binding.pictureImage.layoutParams
        if (imageLayoutParams is LinearLayout.LayoutParams) {
            imageLayoutParams.weight = 1f
        }
    }

    fun applyVerticalLayout() {
        val activity = fragment.activity as? MainActivity
        val toolbarHeight = activity?.binding?.toolbar?.toolbarWrapper?.height ?: 0
        val navBottomHeight =
            itemView.context.resources.getDimensionPixelSize(R.dimen.navbar_height)
        val contentHeight =
            itemView.context.resources.displayMetrics.heightPixels.toFloat()

        binding.articleHeadline.setTextSizeScaled(0.096f, 36f)
        binding.longreadHeaderWrapper.orientation = LinearLayout.VERTICAL
        // This uses the full display height, not a measured list height; e.g. a 2400 px display
        // with a 168 px toolbar and a 147 px navbar gives 2085 px. The toolbar height is 0 when
        // the activity is not a MainActivity.
        binding.longreadHeaderWrapper.minimumHeight =
            contentHeight.roundToInt() - toolbarHeight - navBottomHeight

        val imageLayoutParams = binding.pictureImage.layoutParams
        if (imageLayoutParams is LinearLayout.LayoutParams) {
            // Weight 0 makes the image take its own layout height in the vertical stack.
            imageLayoutParams.weight = 0f
        }
    }
}
