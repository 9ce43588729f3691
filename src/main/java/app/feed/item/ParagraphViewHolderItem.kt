package app.feed.item

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import androidx.annotation.FontRes
import app.feed.CarouselItem
import app.ui.extensions.applySpan
import cydenix.ParagraphSizer
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.launcher.R
import textspan.StyledTextBuilder

/**
 * One paragraph or sub-heading of an article body (or fact box). The text carries its styled
 * spans and an absolute size for its tag type; headings and preamble text are bold.
 */
data class ParagraphViewHolderItem(
    val text: CharSequence,
    val font: Font,
    val style: Int,
    val isIndented: Boolean,
    val orientation: Int? = -1,
) : CarouselItem() {

    enum class Font(@FontRes val fontResource: Int?) {
        REGULAR(R.font.inter_regular),
        BOLD(R.font.inter_bold),
    }

    override fun isSameItem(other: CarouselItem): Boolean =
        other is ParagraphViewHolderItem && other.text.toString() == text.toString() && other.font == font

    override fun isSameContent(other: CarouselItem): Boolean =
        other is ParagraphViewHolderItem && other.style == style && other.isIndented == isIndented

    companion object {
        private val bodySize = ParagraphSizer.CydeNix(17, 19)
        private val headingSizes = mapOf(
            HtmlTag.Type.H1 to ParagraphSizer.CydeNix(26, 30),
            HtmlTag.Type.H2 to ParagraphSizer.CydeNix(22, 26),
            HtmlTag.Type.H3 to ParagraphSizer.CydeNix(20, 23),
            HtmlTag.Type.H4 to ParagraphSizer.CydeNix(19, 21),
            HtmlTag.Type.H5 to ParagraphSizer.CydeNix(18, 20),
            HtmlTag.Type.H6 to ParagraphSizer.CydeNix(17, 19),
        )

        /**
         * A paragraph directly after a heading is set off from it (indented); the first paragraph
         * of a section never is.
         */
        fun create(
            htmlTag: HtmlTag,
            isPreamble: Boolean,
            styledTextBuilder: StyledTextBuilder,
            paragraphSizer: ParagraphSizer,
            orientation: Int? = -1,
            isSectionStart: Boolean = false,
            previousObject: Any? = null,
        ): ParagraphViewHolderItem {
            val heading = headingSizes[htmlTag.type]
            // Sizes are in sp: the larger one on screens wider than the compact breakpoint.
            val size = paragraphSizer.chooseSize(heading ?: bodySize)
            val text = styledTextBuilder.buildItem(htmlTag).apply { applySpan(AbsoluteSizeSpan(size, true)) }
            val bold = heading != null || isPreamble
            val afterHeading = (previousObject as? HtmlTag)?.type?.let { it in headingSizes } ?: false
            return ParagraphViewHolderItem(
                text = text,
                font = if (bold) Font.BOLD else Font.REGULAR,
                style = if (bold) Typeface.BOLD else Typeface.NORMAL,
                isIndented = !isSectionStart && heading == null && afterHeading,
                orientation = orientation,
            )
        }
    }
}
