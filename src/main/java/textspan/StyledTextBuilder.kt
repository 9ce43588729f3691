/*
 * Builds spannable text from styled-text chunks. Each chunk is appended, given an alignment span
 * when it has one, and then gets its entity spans at offsets shifted by where the chunk started.
 * buildText joins chunks with a blank line, or with one newline carrying extra height when a
 * header size is given.
 */
package textspan

import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AlignmentSpan
import app.ui.extensions.applySpanRange
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle

class StyledTextBuilder(private val spanManager: SpanManager) {

    fun appendStyledText(textWithStyle: TextWithStyle, builder: SpannableStringBuilder) {
        // The chunk's start; entity offsets are relative to it.
        val length = builder.length
        builder.append(textWithStyle.text)
        if (textWithStyle.textAlignment != StyledText.TextAlignment.NONE) {
            val alignment = when (textWithStyle.textAlignment) {
                StyledText.TextAlignment.CENTER -> Layout.Alignment.ALIGN_CENTER
                // ALIGN_OPPOSITE is the right side for left-to-right text; any other alignment
                // falls back to ALIGN_NORMAL.
                StyledText.TextAlignment.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_NORMAL
            }
            // The span is exclusive at its end, so text appended later at that point stays outside it.
            builder.setSpan(AlignmentSpan.Standard(alignment), length, length + textWithStyle.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textWithStyle.entities?.forEach {
            // Entities reaching past the end of this chunk are skipped.
            if (length + it.range.offset + it.range.length <= builder.length) {
                val span = spanManager.createSpan(it, textWithStyle.type)
                val style = span?.style
                if (style != null) {
                    // Example: a chunk starting at 10 with an entity at offset 3, length 4 gets a
                    // span over 13 to 17, kept only if the builder is at least 17 long.
                    builder.applySpanRange(style, length + it.range.offset, it.range.length)
                }

                val typeface = span?.customFont
                if (typeface != null) {
                    // The typeface goes on as a separate span over the same range as the style.
                    builder.applySpanRange(SpanFactory.instance.customTypefaceSpan(typeface), length + it.range.offset, it.range.length)
                }
            }
        }
    }

    fun buildItem(item: TextWithStyle): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            // A single chunk in a fresh builder, so offsets start at 0.
            appendStyledText(item, this)
        }
    }

    fun backgroundText(text: String, color: Int, thickness: Int): CharSequence {
        val spannable = SpannableString(text)
        // One BackgroundSpan covers the whole text, drawing per line.
        spannable.setSpan(BackgroundSpan(color, thickness), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun buildText(texts: List<TextWithStyle>, addParagraphs: Boolean = true, headerSize: Int? = null): CharSequence {
        return SpannableStringBuilder().apply {
            texts.forEachIndexed { index, it ->
                if (index > 0 && addParagraphs) {
                    if (headerSize != null) {
                        append("\n")
                        // Exclusive at both ends, so the span covers only this newline.
                        setSpan(ExtraLineHeightSpan(headerSize), this.length-1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // Without a header size, chunks are split by an empty line.
                        append("\n\n")
                    }
                }
                appendStyledText(it, this)
            }
        }
    }
}
