package app.ui.extensions

import android.util.TypedValue
import android.widget.TextView

/**
 * Sets the text size in dp: [compactSize] when the screen is wider than the compact
 * breakpoint, otherwise [regularSize].
 */
fun TextView.setTextSizeSp(regularSize: Float, compactSize: Float) {
    val sizeInSp = when {
        context.isCompactWidth() -> compactSize
        else -> regularSize
    }
    // Sizes passed in are applied as dp.
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInSp)
}

fun TextView.setTextSizePx(regularSize: Float, compactSize: Float) {
    val sizeInPx = when {
        context.isCompactWidth() -> compactSize
        else -> regularSize
    }
    // Sizes passed in are applied as raw pixels.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx)
}

fun TextView.setTextSizeScaled(factor: Float, minSize: Float) {
    val scaleDensity = context.resources.displayMetrics.density
    // Content width in dp times factor; e.g. 360 dp at 0.05 gives 18 sp, floored at minSize.
    val size = context.contentWidth() / scaleDensity * factor
    setTextSize(when {
        size < minSize -> minSize
        else -> size
    })
}
