/*
 * Replaces the spanned text with a bitmap whose height is the text size times the scale and whose
 * width follows the numerator-to-denominator ratio. getSize stores the height and width that draw
 * then uses, so draw relies on a prior getSize call. Nothing is drawn until a bitmap is set.
 */
package textspan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan

class ImageSpan(private val numerator: Int,
                private val denominator: Int,
                private val scale: Float) : ReplacementSpan() {

    /**
     * A separate paint with filtering, so the bitmap scales smoothly into its bounds.
     */
    private val paint = Paint().apply {
        isFilterBitmap = true
        isDither = false
        isAntiAlias = true
    }

    private var widthPx: Float = 0.toFloat()
    private var ascentPx: Float = 0f
    private var bitmap: Bitmap? = null
    private val bounds = Rect()

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, metrics: Paint.FontMetricsInt?): Int {
        if (metrics != null) {
            val pm = paint.fontMetrics
            // The factor is at least 1, so line metrics grow with a large image but never shrink
            // below the font's.
            val factor = Math.max(scale, 1f)

            metrics.top = (pm.top * factor).toInt()
            metrics.ascent = (pm.ascent * factor).toInt()
            metrics.descent = (pm.descent * factor).toInt()
            metrics.bottom = (pm.bottom * factor).toInt()
        }

        ascentPx = paint.textSize * scale
        // Example: text size 40 and scale 1.5 give height 60; numerator 4 over denominator 3 gives
        // width 80.
        widthPx = numerator.toFloat() / denominator.toFloat() * ascentPx
        return widthPx.toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val bitmap = bitmap ?: return

        val fm = paint.fontMetrics
        // The bitmap's bottom sits at the font's descent below the baseline y.
        val baseline = y + fm.descent
        bounds.set(x.toInt(),
                (baseline - ascentPx).toInt(),
                (x + widthPx).toInt(),
                baseline.toInt())

        canvas.drawBitmap(bitmap, null, bounds, this.paint)
    }
}
