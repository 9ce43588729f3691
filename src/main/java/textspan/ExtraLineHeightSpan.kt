/*
 * Adds extra pixels below the line on which this span ends, by enlarging its descent and bottom.
 */
package textspan

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

class ExtraLineHeightSpan(private val extraSpacing: Int) : LineHeightSpan {
    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        // The text must be Spanned, or the cast throws.
        val spanned = text as Spanned
        if (end == spanned.getSpanEnd(this)) {
            fm.descent += this.extraSpacing
            fm.bottom += this.extraSpacing
        }
    }
}
