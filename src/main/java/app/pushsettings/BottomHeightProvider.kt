/*
 * Progress supplier that returns the held state's current value on each call.
 */
package app.pushsettings

import androidx.compose.runtime.MutableState

class BottomHeightProvider(private val state: MutableState<Float>) : () -> Float {
    override fun invoke(): Float = state.value
}
