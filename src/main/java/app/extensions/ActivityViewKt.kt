/*
 * Adds or removes a view directly on the activity's decor view; a null view or a decor that is not
 * a ViewGroup is ignored.
 */
package app.extensions

import android.app.Activity
import android.view.View
import android.view.ViewGroup

fun Activity.addViewToDecor(view: View?) {
    view?.let {
        (window.decorView as? ViewGroup)?.addView(view)
    }
}

fun Activity.removeViewFromDecor(view: View?) {
    view?.let {
        (window.decorView as? ViewGroup)?.removeView(view)
    }
}
