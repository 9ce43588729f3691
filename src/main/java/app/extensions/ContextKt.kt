/*
 * Context helpers for clipboard, unit conversion, theme and resource colours, rounded backgrounds,
 * toasts and main-thread dispatch. Conversions multiply or divide by the display density and round
 * to the nearest pixel; createRoundedDrawable builds on them and on getCompatColor, and
 * runOnUiThread uses MainThread's handler and thread.
 */
package app.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

fun Context.copyToClipboard(text: String, label: String = "Kopierad text") {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, text)
    clipboard.setPrimaryClip(clip)
}

fun Context.dimenToPixels(resId: Int): Int {
    return this.resources.getDimensionPixelSize(resId)
}

/**
 * Rounds to nearest, so at density 2.625 an input of 3 gives 7.875 and then 8 px.
 */
fun Context.floatDpToPx(dp: Float): Int =
    (dp * resources.displayMetrics.density).roundToInt()

fun Context.dpToPx(dp: Int): Int =
    (dp * resources.displayMetrics.density).roundToInt()

fun Context.dpToPxFloat(dp: Int): Float =
    dp * resources.displayMetrics.density

@ColorInt
fun Context.getThemeColor(@AttrRes attrRes: Int): Int {
    val value = TypedValue()

    // Reads index 0 of the one-element attribute array, yielding 0 when it does not resolve, and
    // recycles the TypedArray before the colour is returned.
    return obtainStyledAttributes(value.data, intArrayOf(attrRes)).run {
        val color = getColor(0, 0)
        recycle()

        color
    }
}

@ColorInt
fun Context.getCompatColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun Context.createRoundedDrawable(
    isTopSmall: Boolean,
    isBottomSmall: Boolean,
    radius: Float,
    @ColorRes color: Int
) =
    GradientDrawable().apply {
        // The small radius is a fixed 8 dp while radius is in dp; at density 2 and radius 12,
        // small is 16 px and the default is 24 px.
        val smallRadiusPx = dpToPx(8)
        val defaultRadiusPx = floatDpToPx(radius)
        val topRadiusPx = if (isTopSmall) smallRadiusPx.toFloat() else defaultRadiusPx.toFloat()
        val bottomRadiusPx =
            if (isBottomSmall) smallRadiusPx.toFloat() else defaultRadiusPx.toFloat()
        // Pairs run top-left, top-right, bottom-right, bottom-left, so the two flags only shrink
        // the top-left and bottom-right corners.
        cornerRadii = floatArrayOf(
            topRadiusPx, topRadiusPx,
            defaultRadiusPx.toFloat(), defaultRadiusPx.toFloat(),
            bottomRadiusPx, bottomRadiusPx,
            defaultRadiusPx.toFloat(), defaultRadiusPx.toFloat()
        )
        setColor(getCompatColor(color))
    }

fun Context.pxToDp(px: Int): Int =
    (px / resources.displayMetrics.density).roundToInt()

fun Context.runOnUiThread(f: Context.() -> Unit) {
    // On the main thread f runs synchronously; from any other thread it is queued and runs later
    // on the main thread, so the caller does not wait for it.
    if (MainThread.mainThread == Thread.currentThread()) {
        f()
    } else {
        MainThread.mainHandler.post {
            f()
        }
    }
}

val Context.screenHeightDp get() =
    (resources.displayMetrics.heightPixels / resources.displayMetrics.density).roundToInt()

val Context.screenWidthDp get() =
    (resources.displayMetrics.widthPixels / resources.displayMetrics.density).roundToInt()

fun Context.spToPx(sp: Int): Int =
    (sp * resources.displayMetrics.scaledDensity).roundToInt()

fun Context.showToast(
    message: CharSequence,
    duration: Int = Toast.LENGTH_SHORT
): Toast =
    Toast.makeText(this, message, duration).apply { show() }

fun Context.colorCompat(@ColorRes colorRes: Int): Int = getCompatColor(colorRes)

fun Context.themeColor(@AttrRes attrRes: Int): Int = getThemeColor(attrRes)
