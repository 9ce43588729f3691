/*
 * Supplies a holder backed by a bare View with no content, spanning the parent's width and
 * wrapping its height.
 */
package ui.holders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.feed.CarouselViewHolder

class EmptyViewHolder(context: Context) :
    CarouselViewHolder(
        View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    )
