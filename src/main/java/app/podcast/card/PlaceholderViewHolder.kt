package app.podcast.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.feed.CarouselViewHolder

/**
 * Placeholder ViewHolder holding an empty view.
 *
 * The view uses MATCH_PARENT width and wraps its content in height.
 *
 * @param context Context used to create the placeholder view
 */
class PlaceholderViewHolder(context: Context) : CarouselViewHolder(
    // Create empty view with match-parent width and wrap-content height
    View(context).apply {
      /**
       * Nothing is bound into this view. Width follows the parent, and height is left to the
       * view's own measuring.
       */
      layoutParams = ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
)
