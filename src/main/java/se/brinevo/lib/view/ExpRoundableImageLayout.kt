/*
 * Draws an image view whose content and background both follow a rounded rectangle with its own
 * radius per corner. setRadius stores the BorderRadius and installs a GradientDrawable with the
 * same corners, filled with the remembered background colour or white. onDraw clips the canvas to
 * those corners on each draw, and dispatchDraw, which View.draw runs after onDraw, swaps in a
 * fresh Path so the next clip does not add onto the old rectangle.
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
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.dpToPxFloat
import app.ui.teaser.BorderRadius

open class ExpRoundableImageLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    var backgroundColor: Int? = null

    init {
        // Keeps a plain colour background, such as one set in layout XML, so setRadius can refill
        // it later; any other kind of drawable gives null, and the fill then becomes white.
        backgroundColor = (background as? ColorDrawable)?.color
    }

    private var radius: BorderRadius? = null

    private var gradientDrawable: GradientDrawable? = null

    fun setRadius(radius: BorderRadius?) {
        this.radius = radius
        gradientDrawable = GradientDrawable().apply { setCornerRadii(buildCornerRadii(radius)) }
        gradientDrawable?.setColor(backgroundColor ?: Color.WHITE)
        super.setBackground(gradientDrawable)
    }

    var path: Path? = Path()

    fun clipToRoundedPath(canvas: Canvas, borderRadius: FloatArray) {
        // A null path skips clipping entirely; the rectangle always spans the full canvas width
        // and height.
        path?.run {
            addRoundRect(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), borderRadius, Path.Direction.CW)
            canvas.clipPath(this)
        }
    }

    /**
     * A null radius or null corner gives 0, so square corners. Each corner fills an x and a y
     * slot, in the top-left, top-right, bottom-right, bottom-left order that
     * GradientDrawable.setCornerRadii and Path.addRoundRect expect.
     */
    fun buildCornerRadii(radius: BorderRadius?): FloatArray {
        val topLeft = context.dpToPxFloat(radius?.topLeft ?: 0)
        val topRight = context.dpToPxFloat(radius?.topRight ?: 0)
        val bottomRight = context.dpToPxFloat(radius?.bottomRight ?: 0)
        val bottomLeft = context.dpToPxFloat(radius?.bottomLeft ?: 0)
        return floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }

    override fun dispatchDraw(canvas: Canvas) {
        path = Path()
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        clipToRoundedPath(canvas, buildCornerRadii(radius))
        super.onDraw(canvas)
    }

    /**
     * Does not call super, so the rounded GradientDrawable stays as the background; before
     * setRadius the colour is only stored and is applied when the drawable is built.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        gradientDrawable?.setColor(color)
    }
}
