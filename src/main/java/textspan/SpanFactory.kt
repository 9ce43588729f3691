/*
 * Builds the character-style spans used for styled text. SpanManager and StyledTextBuilder reach
 * it through the shared instance in the companion object.
 */
package textspan

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import se.brinevo.api.gyarados.model.article.items.bodyItems.HtmlTag
import se.brinevo.api.gyarados.model.common.link.Link

class SpanFactory {

    fun boldSpan(type: HtmlTag.Type?, boldTypeface: Typeface?): CharacterStyle {
        // A custom bold typeface is used only for paragraph tags when one is given; otherwise the
        // platform bold style applies.
        return if (boldTypeface != null && type == HtmlTag.Type.P) {
            CustomTypefaceSpan(boldTypeface)
        } else StyleSpan(Typeface.BOLD)
    }

    fun italicSpan() = StyleSpan(Typeface.ITALIC)

    fun regularSpan(regularTypeface: Typeface?): CharacterStyle {
        return if (regularTypeface != null) {
            // Passes true for allowFakeBold, unlike boldSpan and customTypefaceSpan, which keep
            // the default false.
            CustomTypefaceSpan(regularTypeface, true)
        } else StyleSpan(Typeface.NORMAL)
    }

    fun relativeSizeSpan(scale: Float): RelativeSizeSpan = RelativeSizeSpan(scale)

    fun linkSpan(link: Link, color: Int) = LinkSpan(link, color)

    fun foregroundColorSpan(color: Int) = ForegroundColorSpan(color)

    fun backgroundColorSpan(color: Int) = BackgroundColorSpan(color)

    fun customTypefaceSpan(boldFont: Typeface): CharacterStyle {
        return CustomTypefaceSpan(boldFont)
    }

    fun absoluteSizeSpan(size: Int): AbsoluteSizeSpan {
        // The size is in pixels, since this AbsoluteSizeSpan constructor does not use dip units.
        return AbsoluteSizeSpan(size)
    }

    companion object {
        /**
         * One shared factory; it holds no state.
         */
        val instance = SpanFactory()

        /** Item factories size headlines with this without holding a factory. */
        fun absoluteSizeSpan(size: Int): AbsoluteSizeSpan = instance.absoluteSizeSpan(size)
    }
}
