/*
 * Binds an author entry into a card: the name text, an optional portrait, an optional SVG icon, a
 * divider and an orientation-dependent card layout. bind() picks one of two name modes, linked
 * text when combinedAuthorString is present and a plain name otherwise, and that choice also
 * decides authorLink. Sizes and margins switch on isCompactWidth.
 */
package ui.holders

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.ViewGroup
import app.bridge.NavigationEvents
import app.extensions.dpToPx
import app.extensions.dpToPxFloat
import app.extensions.setGone
import app.extensions.setSvgImage
import app.extensions.setVisible
import app.feed.CarouselViewHolder
import app.feed.item.AuthorViewHolderItem
import app.ui.binding.ArticleAuthorBinding
import app.ui.extensions.LinkFactory
import app.ui.extensions.isCompactWidth
import app.ui.extensions.setTextSizePx
import app.ui.teaser.BorderRadius
import se.brinevo.api.gyarados.model.article.items.Author
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink

class AuthorViewHolder(private val binding: ArticleAuthorBinding) : CarouselViewHolder(binding.root) {

    /**
     * The navigation target in plain-name mode, built from the author's link or email. It is null
     * in linked mode or when the author has neither.
     */
    var authorLink: NavigationEvents.ArticleLink? = null
        private set

    fun bind(item: AuthorViewHolderItem) {
        val horizontalMargin = itemView.dpToPx(if (itemView.context.isCompactWidth()) 16 else 8)

        with(binding) {
            // combinedAuthorString takes priority over the author's own name. If both are null,
            // the text is null.
            authorName.text = item.combinedAuthorString ?: item.author?.name

            if (item.combinedAuthorString != null) bindLinkedName()
            else bindPlainName(item)

            bindAuthorImage(item, horizontalMargin)

            // Each visibility branch is set explicitly, so state from an earlier bind on this
            // holder does not linger.
            with (authorIcon) {
                if (item.authorIcon != null) {
                    setVisible()
                } else {
                    setGone()
                }
            }

            item.authorIcon?.let { svgAsset ->
                val iconSize = if (itemView.context.isCompactWidth()) 32 else 24
                authorIcon.setSvgImage(svgAsset.svg, iconSize, iconSize)
            }

            with(topBorder) {
                // Hides the divider only on the last item. With itemSize 3, index 2 hides it,
                // while indices 0 and 1 show it.
                if (item.index != item.itemSize - 1) {
                    setVisible()
                } else {
                    setGone()
                }
            }

            cardView.applyLayoutForOrientation(orientation = item.orientation)
            cardView.applyStyleForOrientation(orientation = item.orientation)
        }
    }


    /**
     * Prefers the author's link converted by LinkFactory. If that yields null or there is no link,
     * it falls back to a mailto link built from the email, and otherwise returns null.
     */
    private fun buildAuthorLink(author: Author?): NavigationEvents.ArticleLink? {

        if((author?.link != null) || author?.email != null) {

            author?.link?.let { link ->
                LinkFactory.createArticleLink(link, "AUTHOR")?.let {
                    return it
                }
            }
            if (author?.email != null) return NavigationEvents.ArticleLink(StandardLink(Link.Type.EXTERNAL, "mailto:${author?.email}"))
        }
        return null
    }


    private fun bindAuthorImage(
        item: AuthorViewHolderItem,
        horizontalMargin: Int
    ) {
        with(binding.authorImage) {
            if (item.author?.image != null) setVisible() else setGone()
        }
        // The image is square, 80 dp on compact width and 56 dp otherwise. Its end margin reuses
        // the 16 or 8 dp value computed in bind.
        val imageWidth = itemView.dpToPx(if (itemView.context.isCompactWidth()) 80 else 56)
        binding.authorImage.layoutParams.height = imageWidth
        binding.authorImage.layoutParams.width = imageWidth
        (binding.authorImage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = horizontalMargin

        item.author?.let {
            it.image?.let { image ->
                binding.authorImage.radius = BorderRadius(4 * 1, 4 * 1, 4 * 1, 4 * 1)
                binding.authorImage.loadImage(image, AspectRatio.ONE_BY_ONE)
            }
        }
    }

    private fun bindLinkedName() {
        setHighlightBackground(false)
        binding.authorName.setTextSizePx(
            itemView.context.dpToPxFloat(24),
            itemView.context.dpToPxFloat(32)
        )
        // In linked mode, links inside the combined text are tapped through LinkMovementMethod,
        // while the wrapper has no selectable background and authorLink is cleared.
        binding.authorName.movementMethod = LinkMovementMethod.getInstance()
        authorLink = null
    }

    private fun bindPlainName(item: AuthorViewHolderItem) {
        setHighlightBackground(true)
        binding.authorName.setTextSizePx(
            itemView.context.dpToPxFloat(24),
            itemView.context.dpToPxFloat(32)
        )
        // Plain mode clears the movement method and uses the wrapper's selectable background and
        // authorLink instead.
        binding.authorName.movementMethod = null
        authorLink = buildAuthorLink(item.author)
    }

    private fun setHighlightBackground(on: Boolean) {
        if (on) {
            val value = TypedValue()
            // Resolves the theme's selectableItemBackground to a resource id for the wrapper.
            itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
            binding.authorWrapper.setBackgroundResource(value.resourceId)
        } else {
            binding.authorWrapper.background = null
        }
    }
}
