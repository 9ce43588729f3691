package se.brinevo.lib.view

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.dpToPxFloat
import app.ui.extensions.imageUrl
import app.ui.teaser.BorderRadius
import coil.load
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

/**
 * Image view whose height is fixed by the layout; the image is loaded in the given aspect ratio at
 * the view's height and clipped to [radius] (dp).
 */
open class FixedHeightImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var radius: BorderRadius? = null
        set(value) {
            field = value
            invalidate()
        }

    private val clipPath = Path()

    fun loadImage(image: ImageInfo?, aspectRatio: AspectRatio = AspectRatio.ORIGINAL) {
        if (image == null) {
            setImageDrawable(null)
            return
        }
        val height = if (layoutParams != null && layoutParams.height > 0) layoutParams.height else measuredHeight
        // The width to request follows from the fixed height and the ratio (height over width).
        val width = if (aspectRatio.aspectValue > 0f && height > 0) (height / aspectRatio.aspectValue).toInt() else null
        load(image.imageUrl(aspectRatio, width))
    }

    fun setImage(image: ImageInfo?, aspectRatio: AspectRatio = AspectRatio.ORIGINAL) = loadImage(image, aspectRatio)

    override fun onDraw(canvas: android.graphics.Canvas) = drawClipped(canvas, radius, clipPath) { super.onDraw(canvas) }
}

/**
 * Runs [draw] clipped to [radius] (dp per corner) using [clipPath]; without a radius it draws unclipped.
 */
internal fun View.drawClipped(canvas: android.graphics.Canvas, radius: BorderRadius?, clipPath: Path, draw: () -> Unit) {
    if (radius == null) {
        draw()
        return
    }
    val tl = context.dpToPxFloat(radius.topLeft ?: 0)
    val tr = context.dpToPxFloat(radius.topRight ?: 0)
    val br = context.dpToPxFloat(radius.bottomRight ?: 0)
    val bl = context.dpToPxFloat(radius.bottomLeft ?: 0)
    clipPath.reset()
    clipPath.addRoundRect(
        RectF(0f, 0f, width.toFloat(), height.toFloat()),
        floatArrayOf(tl, tl, tr, tr, br, br, bl, bl),
        Path.Direction.CW
    )
    val save = canvas.save()
    canvas.clipPath(clipPath)
    draw()
    canvas.restoreToCount(save)
}
