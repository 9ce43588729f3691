/*
 * Binds a full-screen longread header with its headline, optional credits, premium wing and tag,
 * and either an inline video or a square image, then sizes the media area and the wrapper's bottom
 * margin. bindItem drives the flow. playVideo runs only when the item has a video, and it can add
 * a view only when the host is an ArticleFragment. adjustMediaHeight reads the MainActivity
 * toolbar and the fragment list's measured height, so its result depends on those being laid out
 * when binding runs.
 */
package ui.holders

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.article.ArticleFragment
import app.extensions.dpToPx
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.feed.item.LongreadHeaderFullscreenViewHolderItem
import app.section.SectionModel.TeaserWidget2.TeaserImageStyle
import app.ui.binding.ArticleLongreadHeaderBinding
import app.ui.extensions.applyVerticalMargins
import app.ui.extensions.imageUrl
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizeScaled
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import unnamed.loadImage

class LongreadViewHolder(
    val binding: ArticleLongreadHeaderBinding,
    val fragment: Fragment,
) : CarouselViewHolder(binding.root) {

    fun bindItem(item: LongreadHeaderFullscreenViewHolderItem) {
        // Finds the premium icon by id among the item's SVG assets; it is null when there are no
        // assets or no match, and then the premium tag is hidden below.
        val svgAsset = item.svgAssets?.firstOrNull { it.id == item.item.premiumIcon }

        binding.headline.text = item.item.headline

        // Each credit line is shown only when non-empty and hidden otherwise, so a recycled holder
        // never shows a previous item's credit.
        if (item.item.textAuthors.isNotEmpty()) {
            binding.author.setVisible()
            binding.author.text = "Text: ${item.item.textAuthors}"
        } else {
            binding.author.setGone()
        }

        if (item.item.photographers.isNotEmpty()) {
            binding.photographer.setVisible()
            binding.photographer.text = "Foto: ${item.item.photographers}"
        } else {
            binding.photographer.setGone()
        }


        if (item.item.video != null) {
            // A fragment that is not an ArticleFragment gives null here, so no video view
            // is created.
            val articleFragment = (fragment as? ArticleFragment)
            playVideo(binding, item, articleFragment)
        } else {
            binding.pictureImage.loadImage(item.item.image.imageUrl(AspectRatio.ONE_BY_ONE))
        }

        binding.premiumWing.bindWing(
            TeaserImageStyle.L100,
            item.item.image.wing,
            0,
        )
        binding.premiumWing.bringToFront()

        adjustMediaHeight()

        svgAsset?.svgDarkmode?.let { svg ->
            binding.premiumTag.setVisible()
            binding.premiumTag.setSvgImage(svg, svgAsset.width, svgAsset.height)
        } ?: run {
            binding.premiumTag.setGone()
        }

        val context = itemView.context
        binding.wrapper.applyVerticalMargins()

        // The bottom margin is 48 dp on compact width and 32 dp otherwise, converted to pixels,
        // and it is set only when the wrapper has margin layout params.
        val liveBlogScrollUpPadding = context.dpToPx(
            if (context.isCompactWidth()) 48 else 32
        )

        val layoutParams = binding.wrapper.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = liveBlogScrollUpPadding
        }
    }

    fun playVideo(
        binding: ArticleLongreadHeaderBinding,
        item: LongreadHeaderFullscreenViewHolderItem,
        articleFragment: ArticleFragment?,
    ) {
        // Only the first stream is used; with no streams or a null URL, nothing is created.
        val streamUrl =  item.item.video?.videoStreams?.getOrNull(0)?.streamUrl
        // The view is detached from any earlier parent before it is added, because Android refuses
        // to add a view that already has a parent. playStream and then startPlayback run on it.
        streamUrl?.let { stream ->
            val view = articleFragment?.emptyAction?.createVideoView(stream, itemView.context)
            (view?.parent as? ViewGroup)?.removeView(view)
            view?.let { binding.mediaContainer.addView(it) }
            view?.playStream(stream)
            view?.startPlayback()
        }
    }

    /**
     * Place the mediaContainer just above the navigation container,
     * i.e. the media conatiner is almost full screen except for
     * the navigation menu.
     */
    fun adjustMediaHeight() {
        val activity = fragment.activity as? MainActivity
        val toolbarHeight = activity?.binding?.toolbar?.toolbarWrapper?.height ?: 0
        val navBottomHeight =
            itemView.context.resources.getDimensionPixelSize(R.dimen.navbar_height)
        // This is 0 when the fragment is not an ArticleFragment or has no binding. The media
        // height is list height minus navbar and toolbar, e.g. 2000 - 150 - 170 = 1680 px.
        val contentHeight = (fragment as? ArticleFragment)?.binding?.list?.measuredHeight ?: 0

        binding.headline.setTextSizeScaled(0.096f, 36f)

        val constraintSet = ConstraintSet()
        // Cloning the container's current constraints means that applying them back changes only
        // mediaContainer's height.
        constraintSet.clone(binding.container)
        constraintSet.constrainHeight(
            R.id.mediaContainer,
            contentHeight - navBottomHeight - toolbarHeight,
        )
        constraintSet.applyTo(binding.container)
    }
}
