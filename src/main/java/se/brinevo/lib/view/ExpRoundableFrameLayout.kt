/*
 * Rounds the corners of a FrameLayout. setRadius builds a GradientDrawable background from radii
 * given in dp, and dispatchDraw clips the children to the same rounded rectangle. A colour set
 * without alpha-zero only recolours that shape. A fully transparent colour instead replaces the
 * background through the standard view method.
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
import android.widget.FrameLayout
import app.extensions.dpToPx
import app.ui.teaser.BorderRadius

open class ExpRoundableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var shape: GradientDrawable? = null
    private var borderRadius: BorderRadius? = null

    var path: Path? = null
    var backgroundColor: Int? = null

    init {
        val backgroundDrawable = background as? ColorDrawable
        // Captures an XML solid background colour for setRadius to reuse.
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
     * Returns x/y pixel pairs for each corner, clockwise from top-left. For example, 16dp at
     * density 2 gives 32f twice.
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

    private fun Int.isTransparentColor(): Boolean {
        // Formats the colour as eight hex ARGB digits, so the alpha byte is the first pair. For
        // example, 0x00FF0000 becomes "#00FF0000", which counts as transparent.
        val argbHex = String.format("#%08X", this)
        return argbHex.startsWith("#00")
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Starts a new path on each draw so that the clip does not accumulate old rectangles.
        path = Path()
        clipToRoundedPath(canvas, toCornerRadiusArray(borderRadius))
        super.dispatchDraw(canvas)
    }

    fun setRadius(borderRadius: BorderRadius?) {
        this.borderRadius = borderRadius
        // A new shape is built on each call, using the last stored colour.
        shape = GradientDrawable()
        shape?.cornerRadii = toCornerRadiusArray(borderRadius)
        shape?.setColor(backgroundColor ?: Color.WHITE)
        super.setBackground(shape)
    }

    override fun setBackgroundColor(color: Int) {
        // A transparent colour replaces the rounded shape with a plain colour background. A later
        // setRadius builds a new shape filled with that stored transparent colour.
        if (color.isTransparentColor()) {
            backgroundColor = color
            super.setBackgroundColor(color)
            return
        }

        backgroundColor = color
        // Before any setRadius call this only stores the colour; it is drawn once setRadius
        // creates the shape.
        shape?.setColor(color)
    }
}
