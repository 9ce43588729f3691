/*
 * Maps each text entity to a CharStyle, a span plus an optional typeface that the builder applies
 * as a second span. Link entities get a link span in the link color, typed with either the link or
 * the bold typeface; style entities map to bold, italic, regular or fixed colors; symbols are
 * built by the assets factory, which receives this manager. Unknown entities and styles give null,
 * which callers skip. ensureSpansEmpty detaches callbacks from the spans held in the set.
 */
package textspan

import android.graphics.Typeface
import android.text.style.CharacterStyle
import app.util.SpanCallback
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class SpanManager(private val factory: AssetsApi,
                  private val boldTypeface: Typeface?,
                  private val regularTypeface: Typeface?,
                  private val linkTypeface: Typeface?,
                  private val redColor: Int,
                  private val greyColor: Int,
                  private val greyHintColor: Int,
                  private val linkColor: Int) {

    /**
     * Insertion-ordered and free of duplicates.
     */
    private val spans = LinkedHashSet<Any>()

    /**
     * Either part may be null; customFont becomes its own typeface span over the same range.
     */
    data class CharStyle(val style: CharacterStyle?, val customFont: Typeface? = null)

    fun createSpan(entity: TextEntity, type: HtmlTag.Type?): CharStyle? {
        return when (entity) {
            is TextEntity.LinkedSiri -> {
                val span = SpanFactory.instance.linkSpan(entity.link, linkColor)
                CharStyle(span, linkTypeface)
            }
            is TextEntity.Linked -> {
                val span = SpanFactory.instance.linkSpan(entity.link, linkColor)
                CharStyle(span, boldTypeface)
            }
            is TextEntity.BackgroundColor -> CharStyle(SpanFactory.instance.backgroundColorSpan(entity.color))
            is TextEntity.TextColor -> CharStyle(SpanFactory.instance.foregroundColorSpan(entity.color))
            is TextEntity.TextSize -> {
                val span = SpanFactory.instance.relativeSizeSpan(entity.scale)
                CharStyle(span)
            }
            is TextEntity.Style -> when (entity.style) {
                // The tag type is passed so the custom bold typeface is used only in paragraphs.
                TextEntity.Style.Type.BOLD -> CharStyle(SpanFactory.instance.boldSpan(type, boldTypeface))
                TextEntity.Style.Type.ITALIC -> CharStyle(SpanFactory.instance.italicSpan())
                TextEntity.Style.Type.REGULAR -> CharStyle(SpanFactory.instance.regularSpan(regularTypeface))
                TextEntity.Style.Type.BLUE -> CharStyle(SpanFactory.instance.foregroundColorSpan(linkColor))
                TextEntity.Style.Type.RED -> CharStyle(SpanFactory.instance.foregroundColorSpan(redColor))
                TextEntity.Style.Type.GREY -> CharStyle(SpanFactory.instance.foregroundColorSpan(greyColor))
                TextEntity.Style.Type.GREY_HINT -> CharStyle(SpanFactory.instance.foregroundColorSpan(greyHintColor))
                else -> null
            }
            is TextEntity.Symbol -> {
                // Returns straight out of createSpan, with the same result as the other branches.
                val drawable = factory.createSymbolSpan(entity, this)
                return CharStyle(drawable)
            }
            else -> null
        }
    }

    fun ensureSpansEmpty() {
       // Clears callbacks but leaves the spans in the set.
       spans.forEach {
            if (it is SpanCallback) {
                it.setCallback(null)
            }
        }
    }
}
