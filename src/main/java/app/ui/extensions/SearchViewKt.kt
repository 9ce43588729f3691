/*
 * Sets the bitmap on the search magnifier icon; a null bitmap leaves the icon unchanged.
 */
package app.ui.extensions

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import se.brinevo.launcher.R

fun SearchView.setIconBitmap(bitmap: Bitmap?) {
    bitmap?.let {
        findViewById<ImageView>(R.id.search_mag_icon).setImageBitmap(it)
    }
}
