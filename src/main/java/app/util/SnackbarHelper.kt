/*
 * Shows a Material Snackbar on the given view, either from a plain string with a caller-chosen
 * duration or from a string resource with LENGTH_SHORT.
 */
package app.util

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

// Wrapper for Snackbars that optionally sets an anchor view
object SnackbarHelper {
  fun showSnackbar(view: View, text: String, duration: Int, anchorView: View?) {
    val snackBar = Snackbar.make(view, text, duration)
    // With a null anchor, Snackbar keeps its default placement.
    anchorView?.also { snackBar.setAnchorView(anchorView) }
    snackBar.show()
  }

  fun showSnackbarRes(view: View, @StringRes messageRes: Int, anchorView: View?) {
    // The resource is resolved through the view's own resources before delegating to showSnackbar.
    val text = view.resources.getString(messageRes)
    showSnackbar(view, text, Snackbar.LENGTH_SHORT, anchorView)
  }
}
