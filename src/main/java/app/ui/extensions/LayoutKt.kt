/*
 * Sizes views to the card layout that ContextSizeKt computes from the screen width.
 */
package app.ui.extensions

import android.view.View
import android.view.ViewGroup
import app.extensions.setPaddingAll
import se.brinevo.launcher.R
import kotlin.math.roundToInt

/**
 * Replaces only the vertical margins and keeps left and right. Both defaults are the current
 * margins, or 0 for other params. The body casts without a check, so the view needs
 * MarginLayoutParams.
 */
fun View.applyVerticalMargins(
        top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(
                (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                top,
                (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                bottom
        )
        // The width is set to contentWidth on every call, not only the margins.
        width = context.contentWidth().roundToInt()
        // Assigning the params back to the view requests a new layout so that the changes take
        // effect.
        layoutParams = this
    }
}

fun View.setWidthToCard() {
    layoutParams.width = context.cardWidth().roundToInt()
}

fun View.applyTextPadding() {
    setPaddingAll(
            resources.getDimension(
                            when {
                                context.isCompactWidth() -> R.dimen.text_padding_medium
                                else -> R.dimen.inside_padding_large
                            }
                    )
                    .roundToInt()
    )
}
