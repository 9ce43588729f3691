/*
 * Converts an SVG string with svgToPictureDrawable, passing the display density or a fixed 1f
 * along with width and height, and sets the result as a bitmap; a null result passes null to
 * setImageBitmap.
 */
package app.extensions

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap

val ImageView.bitmapDrawable get() =
    drawable as? BitmapDrawable

fun ImageView.setSvgImage(
    svg: String,
    width: Int,
    height: Int
) {
    val drawable =
        svg.svgToPictureDrawable(resources.displayMetrics.density, width, height)
    setImageBitmap(drawable?.toBitmap())
}

fun ImageView.setSvgImageUnscaled(
    svg: String,
    width: Int,
    height: Int
) {
    val drawable =
        svg.svgToPictureDrawable(1f, width, height)
    setImageBitmap(drawable?.toBitmap())
}
