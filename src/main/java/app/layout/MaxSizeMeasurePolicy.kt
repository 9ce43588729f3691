/*
 * Stacks all children at the top-left corner and sizes the layout to the widest and the tallest
 * child, storing that size in the holder.
 */
package app.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

internal class MaxSizeMeasurePolicy(private val layoutState: MeasuredSizeHolder) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Width and height may come from different children: children of 100x20 and 40x80 give
        // 100x80, and no children give 0x0.
        val placeables = measurables.map { it.measure(constraints) }
        val width = placeables.maxByOrNull { it.width }?.width ?: 0
        val height = placeables.maxByOrNull { it.height }?.height ?: 0
        layoutState.measuredSize.value = IntSize(width, height)
        return layout(width, height) {
            for (placeable in placeables) {
                placeable.place(0, 0)
            }
        }
    }
}
