package t0

import androidx.compose.ui.unit.DpSize

/**
 * Class to represent the size and dimension of the window in terms of width and height window size classes
 */
class WindowSizeClass2(val widthSizeClass: WidthSizeClass, val heightSizeClass: HeightSizeClass) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals this one.
        if (other == null || javaClass != other.javaClass) return false
        other as WindowSizeClass2
        if (widthSizeClass != other.widthSizeClass) return false
        if (heightSizeClass != other.heightSizeClass) return false
        return true
    }

    /**
     * Combines both size classes, matching the fields compared in equals.
     */
    override fun hashCode(): Int = widthSizeClass.hashCode() * 31 + heightSizeClass.hashCode()

    override fun toString(): String = "WindowSizeClass($widthSizeClass, $heightSizeClass)"

    /**
     * Width and height are classified independently. Omitted breakpoint sets fall back to each
     * class's defaults.
     */
    companion object {
        /**
         * Computes the window size class from the given window size.
         *
         * @param size size of the window
         * @param widthBreakpoints the width size classes to choose from
         * @param heightBreakpoints the height size classes to choose from
         */
        fun computeFromSize(
            size: DpSize,
            widthBreakpoints: Set<WidthSizeClass> = WidthSizeClass.defaultBreakpoints(),
            heightBreakpoints: Set<HeightSizeClass> = HeightSizeClass.defaultBreakpoints()
        ): WindowSizeClass2 = WindowSizeClass2(
            WidthSizeClass.fromWidth(size.width, widthBreakpoints),
            HeightSizeClass.fromHeight(size.height, heightBreakpoints)
        )
    }
}
