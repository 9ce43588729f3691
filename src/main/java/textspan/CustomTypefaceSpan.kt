/*
 * Applies a given typeface when text is measured and when it is drawn, and simulates any bold or
 * italic that the paint's current style asks for but the new typeface lacks.
 */
package textspan

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface, private val allowFakeBold: Boolean = false) : MetricAffectingSpan() {

    private fun applyTypeface(p: Paint) {
        val style = p.typeface?.style ?: 0
        // Keeps only the style bits the new typeface lacks: paint BOLD_ITALIC with a BOLD typeface
        // leaves ITALIC, which is then skewed.
        val need = style and typeface.style.inv()
        if ((need and Typeface.BOLD) != 0 && !allowFakeBold) {
            p.isFakeBoldText = true
        }
        if ((need and Typeface.ITALIC) != 0) {
            p.textSkewX = -0.25f
        }
        p.typeface = typeface
    }

    override fun updateDrawState(tp: TextPaint) {
        applyTypeface(tp)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }
}
