/*
 * Computes text sizes in pixels from the screen width, the system font scale and whether the
 * device is a tablet. resolveTextSize is the main entry: with a paragraph scale it takes that
 * fraction of the content width, less padding for some image styles; otherwise it multiplies a
 * base size by a factor that grows linearly with screen width, capped at the expanded breakpoint.
 * chooseSize separately picks one of two preset sizes by comparing the screen width with the
 * compact breakpoint.
 */
package cydenix

import android.content.Context
import android.util.DisplayMetrics
import app.di2.DeviceTabletCheck
import app.extensions.dpToPx
import app.extensions.spToPx
import app.section.SectionModel
import app.ui.extensions.contentWidth
import se.brinevo.launcher.R
import kotlin.math.max
import kotlin.math.roundToInt

class ParagraphSizer(private val context: Context, tabletCheck: DeviceTabletCheck) {

    /**
     * Read once at construction, so every later size uses this value.
     */
    private val isTablet: Boolean = tabletCheck.isTablet()
    /**
     * Pixel width above which clampedWidth stops growing, which caps scaleFactor.
     */
    private val expandedBreakpoint = context.resources.getDimensionPixelSize(R.dimen.expanded_breakpoint)

    /**
     * The result is truncated toward zero: size 20 with factor 1.68 gives 33.
     */
    fun scaleDimension(size: Int) = (size * scaleFactor()).toInt()

    fun displayMetrics(): DisplayMetrics = context.resources.displayMetrics

    fun screenWidth() = displayMetrics().widthPixels.toFloat()

    fun availableWidth(layout: SectionModel.TeaserWidget2.TeaserImageStyle): Float {
        // Only these four styles lose padding; every other style, including the default L100, uses
        // the full content width.
        val padding = when (layout) {
            SectionModel.TeaserWidget2.TeaserImageStyle.L20,
            SectionModel.TeaserWidget2.TeaserImageStyle.L33,
            SectionModel.TeaserWidget2.TeaserImageStyle.L66,
            SectionModel.TeaserWidget2.TeaserImageStyle.L80 -> context.dpToPx(paddingDp)
            else -> 0
        }
        return context.contentWidth() - padding
    }

    fun chooseSize(size: CydeNix): Int {
        // If resources is null the breakpoint is 0, so any positive width picks the large size.
        val compactBreakpoint = context.resources?.getDimensionPixelSize(R.dimen.compact_breakpoint) ?: 0
        val width = displayMetrics().widthPixels.toFloat()
        // The comparison is strict, so a width exactly at the breakpoint picks the small size.
        return if (width > compactBreakpoint) size.large else size.small
    }

    fun scaleFactor(): Float {
        val clampedWidth = clampedWidth()
        // Example: clamped width 400 px at font scale 1 gives 400 * 0.0045 - 0.12 = 1.68.
        return (clampedWidth * 0.0045f - 0.12f) * fontScale()
    }

    fun clampedWidth() =
        if (screenWidth() > expandedBreakpoint) expandedBreakpoint.toFloat() else screenWidth()

    /**
     * The ratio is 1 at the default system font size and rises as the user enlarges text.
     */
    fun fontScale() = displayMetrics().scaledDensity / displayMetrics().density

    fun resolveTextSize(
        cydeNix: Int,
        paragraphScale: Float?,
        layout: SectionModel.TeaserWidget2.TeaserImageStyle = SectionModel.TeaserWidget2.TeaserImageStyle.L100): Int {

        // A non-null paragraphScale wins, and the size becomes that fraction of the available
        // width. Otherwise cydeNix is raised to at least 12 before scaling, and the result
        // is capped at 164 on tablets.
        val scaledSize = if (paragraphScale != null) {
            scaledSize(paragraphScale, layout)
        } else {
            // Example: base 8 is raised to 12, and with factor 1.68 becomes 20.
            val size = scaleDimension(max(cydeNix, 12))
            if (isTablet && size > 164) 164 else size
        }

        return scaledSize
    }

    fun scaledSize(
        scale: Float,
        layout: SectionModel.TeaserWidget2.TeaserImageStyle
    ): Int {
        val availableWidth = availableWidth(layout)
        // Rounds to nearest: 360 px available at scale 0.05 gives 18.
        return (availableWidth * scale).roundToInt()
    }

    /**
     * The pair of sizes chooseSize picks between.
     */
    data class CydeNix(val small: Int, val large: Int)

    /**
     * A member extension, so it is callable only where this sizer is in scope; it converts sp to
     * pixels through the context.
     */
    fun Int.toPx(): Int = context.spToPx(this)

    companion object {
        /**
         * Padding in dp that availableWidth subtracts for the four padded image styles.
         */
        private const val paddingDp = 8
    }
}
