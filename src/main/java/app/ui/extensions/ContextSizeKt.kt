/*
 * Derives card and text sizes from the screen width in pixels by comparing it with two breakpoint
 * dimensions. Above the expanded breakpoint the large resources apply, above the compact one the
 * medium ones, and otherwise the small ones. cardWidth subtracts a tier margin on both sides of
 * the screen, and contentWidth subtracts innerPadding on both sides of the card.
 */
package app.ui.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.extensions.dimenToPixels
import se.brinevo.launcher.R

fun Context.cardContentPadding(): Int =
    if (isCompactWidth()) {
        dimenToPixels(R.dimen.card_content_padding_medium)
    } else {
        dimenToPixels(R.dimen.card_content_padding_small)
    }

fun Context.cardMargin(): Int =
    if (isCompactWidth()) {
        dimenToPixels(R.dimen.card_margin_medium)
    } else {
        dimenToPixels(R.dimen.card_margin_compact)
    }

/**
 * Walks the wrapper chain through baseContext until it finds an Activity; a context that is not a
 * wrapper ends the walk with null.
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.findActivity()
        else -> null
    }
}

fun Context.isExpandedWidth(): Boolean {
    val expandedThreshold = resources.getDimensionPixelSize(R.dimen.expanded_breakpoint)
    return resources.displayMetrics.widthPixels > expandedThreshold
}

/**
 * True whenever the width is above the compact breakpoint, whatever the expanded breakpoint says.
 */
fun Context.isCompactWidth(): Boolean {
    val compactThreshold = resources.getDimensionPixelSize(R.dimen.compact_breakpoint)
    return resources.displayMetrics.widthPixels > compactThreshold
}

fun Context.contentWidth(): Float {
    val contentMargin = innerPadding()

    return cardWidth() - contentMargin * 2
}

fun Context.cardWidth(): Float {
    val margin = when {
        isExpandedWidth() -> dimenToPixels(R.dimen.card_margin_large)
        isCompactWidth() -> dimenToPixels(R.dimen.card_margin_medium)
        else -> dimenToPixels(R.dimen.card_margin_compact)
    }
    val expandedThreshold = resources.getDimensionPixelSize(R.dimen.expanded_breakpoint)
    val baseWidth = resources.displayMetrics.widthPixels
    // Above the expanded breakpoint the card is capped at that breakpoint. For example, a
    // breakpoint of 840 with margin 24 gives 792 px on any wider screen, and a 600 px screen with
    // margin 16 gives 568.
    return if (baseWidth > expandedThreshold) {
        expandedThreshold.toFloat() - margin * 2
    } else {
        baseWidth - margin * 2f
    }
}

/**
 * An explicit padding wins; otherwise expanded screens get large padding and all others get
 * medium.
 */
fun Context.resolvePadding(padding: Int? = null): Int {
    return when {
        padding != null -> padding
        else -> {
            if (isExpandedWidth()) {
                dimenToPixels(R.dimen.card_content_padding_large)
            } else {
                dimenToPixels(R.dimen.card_content_padding_medium)
            }
        }
    }
}

fun Context.innerPadding(): Int = when {
    isExpandedWidth() -> dimenToPixels(R.dimen.card_content_padding_large)
    isCompactWidth() -> dimenToPixels(R.dimen.card_content_padding_medium)
    else -> dimenToPixels(R.dimen.card_content_padding_small)
}

fun Context.titleTextSize(): Float = when {
    isCompactWidth() -> 18f
    else -> 16f
}

fun Context.sidePadding(
        expandedOnly: Boolean = false
): Int = when {
    expandedOnly && isExpandedWidth() -> dimenToPixels(R.dimen.card_content_padding_large)
    else -> dimenToPixels(R.dimen.card_content_padding_medium)
}
