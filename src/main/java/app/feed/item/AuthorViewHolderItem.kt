/*
 * Builds carousel entries for article authors in one of two shapes. Given a list, the factory
 * joins all names into one styled line where each name links to the author's own link or to a
 * mailto address. Given no list, it wraps a single author with an icon looked up in config assets
 * by asset identifier and device variant. The two comparison methods check the slot (author,
 * orientation, icon) and the rendered text.
 */
package app.feed.item

import android.text.SpannableStringBuilder
import app.feed.CarouselItem
import app.ui.extensions.findSvgAsset
import app.util.DeviceInfo
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.article.items.Author
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextStyleRange
import textspan.StyledTextBuilder

data class AuthorViewHolderItem(
    val author: Author? = null,
    val orientation: Int? = -1,
    val authorIcon: SvgAsset? = null,
    val index: Int,
    val combinedAuthorString: CharSequence? = null,
    val itemSize: Int = 0
) : CarouselItem() {

    /**
     * Combined-list entries leave author and icon null, so any two of them with equal orientation
     * match here.
     */
    override fun isSameItem(other: CarouselItem): Boolean =
        other is AuthorViewHolderItem &&
            other.author == this.author &&
            other.orientation == this.orientation &&
            other.authorIcon == this.authorIcon

    /**
     * Two author items count as the same content when their combined author text matches.
     */
    override fun isSameContent(other: CarouselItem): Boolean =
        other is AuthorViewHolderItem &&
            other.combinedAuthorString?.toString() == this.combinedAuthorString?.toString()

    companion object AuthorItemFactory {

        // Non-breaking spaces keep a name on one line, and the length stays the same, so offsets
        // counted from author.name still line up.
        private fun formatAuthorName(author: Author): CharSequence =
            author.name.replace(" ", "\u00A0")

        private fun buildAuthorsText(
            list: List<Author>,
            styledTextBuilder: StyledTextBuilder?
        ): SpannableStringBuilder? {
            val text = "Text: " + list.joinToString(", ") { formatAuthorName(it) }
            val entities = mutableListOf<TextEntity>()
            // Offsets start after the six-character prefix. For authors "Ann Lee" and "Bo", Ann
            // gets start 6 and length 7, and Bo starts at 6 + 7 + 2 = 15.
            var start = 6 // "Text: " length
            list.forEach { author ->
                val link = if (author.email != null) {
                    StandardLink(Link.Type.EXTERNAL, "mailto:" + author.email)
                } else null
                (author.link ?: link)?.let {
                    // An author's own link wins over the mailto built from the email. Authors with
                    // neither get no link span but still advance the offset.
                    entities += TextEntity.LinkedSiri(TextStyleRange(start, author.name.length), it)
                }
                start += author.name.length + 2 // author name + length of ", "
            }

            // Returns null when no builder is given, which leaves the item's combined text null.
            return styledTextBuilder?.buildItem(HtmlTag(HtmlTag.Type.H1, text, entities))
        }

        fun create(
            author: Author? = null,
            orientation: Int = -1,
            config: ExpConfig,
            deviceInfo: DeviceInfo,
            index: Int = 0,
            list: List<Author>? = null,
            styledTextBuilder: StyledTextBuilder? = null,
            itemSize: Int
        ): AuthorViewHolderItem {
            // A non-null list, even an empty one, yields the combined-text entry with no author or
            // icon. Otherwise the result is a single-author entry.
            if (list != null) {
                val combinedAuthorString = buildAuthorsText(list, styledTextBuilder)
                return AuthorViewHolderItem(
                    combinedAuthorString = combinedAuthorString,
                    orientation = orientation,
                    index = index,
                    itemSize = itemSize
                )
            } else {
                val svgs = config.assets?.svgs
                // The icon stays null when the config has no SVG assets.
                val svgAsset = svgs?.let {
                    svgs.findSvgAsset(author?.assetIdentifier, deviceInfo.assetVariant())
                }

                return AuthorViewHolderItem(
                    author = author,
                    orientation = orientation,
                    authorIcon = svgAsset,
                    index = index,
                    itemSize = itemSize
                )
            }
        }
    }
}
