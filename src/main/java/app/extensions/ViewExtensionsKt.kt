/*
 * View helpers for density conversion, visibility, touch forwarding and padding; several names are
 * aliases, as show and visible both set VISIBLE, hide and gone set GONE, and isDisplayed matches
 * isVisible.
 */
package app.extensions

import android.view.View

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)

val View.isVisible get() = visibility == View.VISIBLE

fun View.setGone() { visibility = View.GONE }

fun View.setInvisible() { visibility = View.INVISIBLE }

fun View.forwardTouchToParent() {
    // The parent's onTouchEvent result is returned, so this view reports the event consumed only
    // when the parent does.
    setOnTouchListener { view, event -> (view.parent as View).onTouchEvent(event) }
}

fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

fun View.setPaddingLeft(left: Int) {
    setPadding(left, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingRight(right: Int) {
    setPadding(paddingLeft, paddingTop, right, paddingBottom)
}

fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

fun View.setPaddingAll(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

fun View.setVisible() { visibility = View.VISIBLE }

fun View.show() = setVisible()

fun View.visible() = setVisible()

fun View.hide() = setGone()

fun View.gone() = setGone()

fun View.isDisplayed(): Boolean = visibility == View.VISIBLE
