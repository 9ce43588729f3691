package app.extensions

import android.os.Build
import android.widget.TextView

fun TextView.remeasureText() {
    if (Build.VERSION.SDK_INT < 28) return
    // Re-measure the text while selection is disabled, then enable selection again
    setTextIsSelectable(false)
    measure(-1, -1)
    // Selection ends up enabled even if it was disabled before this call.
    setTextIsSelectable(true)
}
