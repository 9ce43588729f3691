/*
 * Supplies a full-width blank View whose fixed height is the article_body_spacing dimension
 * converted to pixels.
 */
package ui.holders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.extensions.dimenToPixels
import app.feed.CarouselViewHolder
import se.brinevo.launcher.R

class SpacingViewHolder(context: Context) :
    CarouselViewHolder(
        View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.dimenToPixels(R.dimen.article_body_spacing)
            )
        }
    )
