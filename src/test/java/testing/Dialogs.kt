package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** The texts (title, message, buttons) of the dialog shown last, while it shows; else empty. */
fun shownDialogTexts(): List<String> {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    return texts(dialog.window!!.decorView).filter { it.isNotEmpty() }
}

/** Closes the dialog shown last. */
fun dismissShownDialog() = ShadowDialog.getLatestDialog()?.dismiss()
