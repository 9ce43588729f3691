package se.brinevo.lib.view

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.ui.extensions.imageUrl
import app.ui.teaser.BorderRadius
import coil.load
import coil.transform.Transformation
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

/**
 * Image view whose height follows the width and the aspect ratio of the image it shows. The image
 * URL is resolved for the chosen ratio and the measured width, and loaded with Coil. Corners are
 * clipped to the given radius (dp); a zoomable image can be pinched.
 */
open class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Height over width; 0 keeps the height the layout gives. */
    private var aspectValue: Float = 0f
    private var radius: BorderRadius? = null
    private val clipPath = Path()
    private var zoomable = false
    private var customZoomView: View? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = customZoomView ?: this@AspectRatioImageView
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, MAX_ZOOM)
            scaleX = scale
            scaleY = scale
            // Keep the parent (list, pager or sheet) from taking the gesture while zooming.
            target.parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }
    })

    /**
     * Shows [image] in [aspectRatio] when the image offers it, else in [fallbackAspectRatio], else in
     * its first available ratio. A null image clears the view.
     */
    fun setImage(
        image: ImageInfo?,
        aspectRatio: AspectRatio? = null,
        fallbackAspectRatio: AspectRatio? = null,
        transformations: List<Transformation> = emptyList(),
        shouldCenterCrop: Boolean = false,
    ) {
        if (image == null) {
            clearImage()
            return
        }
        val ratio = when {
            aspectRatio != null && aspectRatio in image.availableAspectRatios -> aspectRatio
            fallbackAspectRatio != null -> fallbackAspectRatio
            aspectRatio != null -> image.availableAspectRatios.firstOrNull() ?: aspectRatio
            else -> image.availableAspectRatios.firstOrNull() ?: AspectRatio.ORIGINAL
        }
        if (shouldCenterCrop) scaleType = ScaleType.CENTER_CROP
        show(image, ratio, transformations)
    }

    /**
     * Loads [image] in [fallbackAspectRatio] when the image offers it (always, when
     * [onlyMatchFallbackAspectRatio] is set), else in its first available ratio.
     */
    fun loadImage(
        image: ImageInfo?,
        fallbackAspectRatio: AspectRatio? = null,
        onlyMatchFallbackAspectRatio: Boolean = false,
    ) {
        if (image == null) {
            clearImage()
            return
        }
        val ratio = when {
            fallbackAspectRatio != null &&
                (onlyMatchFallbackAspectRatio || fallbackAspectRatio in image.availableAspectRatios) -> fallbackAspectRatio
            else -> image.availableAspectRatios.firstOrNull() ?: fallbackAspectRatio ?: AspectRatio.ORIGINAL
        }
        show(image, ratio, emptyList())
    }

    fun clearImage() {
        load(null as String?)
        setImageDrawable(null)
    }

    fun setCornerRadius(borderRadius: BorderRadius?) {
        radius = borderRadius
        invalidate()
    }

    fun setRadius(borderRadius: BorderRadius?) = setCornerRadius(borderRadius)

    fun setZoomable(isZoomable: Boolean) {
        zoomable = isZoomable
        if (!isZoomable) resetZoom()
    }

    /** The view whose parent must not steal a pinch (e.g. the gallery sheet). */
    fun setCustomZoomView(view: View?) {
        customZoomView = view
    }

    private fun show(image: ImageInfo, ratio: AspectRatio, transformations: List<Transformation>) {
        aspectValue = when {
            ratio.aspectValue > 0f -> ratio.aspectValue
            image.originalHeight != null && image.originalWidth > 0 -> image.originalHeight.toFloat() / image.originalWidth
            else -> 0f
        }
        requestLayout()
        val width = if (measuredWidth > 0) measuredWidth else resources.displayMetrics.widthPixels
        load(image.imageUrl(ratio, width)) {
            if (transformations.isNotEmpty()) transformations(transformations)
        }
    }

    private fun resetZoom() {
        scaleX = 1f
        scaleY = 1f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomable) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            resetZoom()
            (customZoomView ?: this).parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectValue > 0f && measuredWidth > 0) {
            setMeasuredDimension(measuredWidth, (measuredWidth * aspectValue).toInt())
        }
    }

    override fun onDraw(canvas: android.graphics.Canvas) = drawClipped(canvas, radius, clipPath) { super.onDraw(canvas) }

    companion object {
        private const val MAX_ZOOM = 4f
    }
}
