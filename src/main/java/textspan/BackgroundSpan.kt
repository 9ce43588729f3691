/*
 * Draws a solid rectangle behind each line of the spanned text, as wide as the text on that line
 * and widened by the thickness on both sides.
 */
package textspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.LineBackgroundSpan

class BackgroundSpan(private val color: Int, private val thickness: Int) : LineBackgroundSpan {

    private val rect = Rect()

    override fun drawBackground(canvas: Canvas,
                                paint: Paint,
                                left: Int, right: Int,
                                top: Int, baseline: Int, bottom: Int,
                                text: CharSequence,
                                start: Int, end: Int,
                                lineNumber: Int) {

        // The width comes from measuring this line's text, not from the layout's right edge.
        val width = Math.round(paint.measureText(text, start, end))
        val paintColor = paint.color
        rect.set(left - thickness,
                top - ((if (lineNumber == 0) thickness / 2 else -(thickness / 2))),
                left + width + thickness,
                bottom + thickness / 2)
        paint.color = color
        canvas.drawRect(rect, paint)
        // The paint is shared with text drawing, so its color is restored.
        paint.color = paintColor
    }
}
