/*
 * Gives a ConstraintLayout per-corner rounding. setRadius stores the radii and installs a
 * GradientDrawable background filled with the remembered colour, or white if none is set.
 * dispatchDraw clips the children to the same rounded rectangle, which it rebuilds on every draw.
 * setBackgroundColor only stores the colour and recolours the shape, so before setRadius runs, a
 * new colour is not drawn.
 */
package se.brinevo.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.dpToPx
import app.ui.teaser.BorderRadius

open class ExpRoundablConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var shape: GradientDrawable? = null
    private var borderRadius: BorderRadius? = null
    var path: Path? = null
    var backgroundColor: Int? = null

    init {
        // Remembers an XML background colour so that setRadius can reuse it; other drawable types
        // give null.
        val backgroundDrawable = background as? ColorDrawable
        backgroundColor = backgroundDrawable?.color
    }

    private fun clipToRoundedPath(canvas: Canvas, radii: FloatArray) {
        path?.also { roundedPath ->
            val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            roundedPath.addRoundRect(rect, radii, Path.Direction.CW)
            canvas.clipPath(roundedPath)
        }
    }

    /**
     * Converts dp radii to pixels as x/y pairs, clockwise from top-left, the order used by both
     * cornerRadii and addRoundRect. A null radius gives all zeros.
     */
    private fun toCornerRadiusArray(borderRadius: BorderRadius?): FloatArray {
        val topLeftPx = context.dpToPx(borderRadius?.topLeft ?: 0).toFloat()
        val topRightPx = context.dpToPx(borderRadius?.topRight ?: 0).toFloat()
        val bottomRightPx = context.dpToPx(borderRadius?.bottomRight ?: 0).toFloat()
        val bottomLeftPx = context.dpToPx(borderRadius?.bottomLeft ?: 0).toFloat()

        return floatArrayOf(
            topLeftPx, topLeftPx,
            topRightPx, topRightPx,
            bottomRightPx, bottomRightPx,
            bottomLeftPx, bottomLeftPx
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A fresh Path on each draw stops rectangles from earlier frames from piling up in the
        // clip.
        path = Path()
        clipToRoundedPath(canvas, toCornerRadiusArray(borderRadius))
        super.dispatchDraw(canvas)
    }

    fun setRadius(borderRadius: BorderRadius?) {
        this.borderRadius = borderRadius
        shape = GradientDrawable()
        shape?.cornerRadii = toCornerRadiusArray(borderRadius)
        shape?.setColor(backgroundColor ?: Color.WHITE)
        super.setBackground(shape)
    }

    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        // Does not call super, so the rounded shape stays the background.
        shape?.setColor(color)
    }
}
