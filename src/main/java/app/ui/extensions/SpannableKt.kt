/*
 * Both helpers use exclusive-exclusive spans, so text inserted at either edge stays unstyled. The
 * range helper covers start until start plus count.
 */
package app.ui.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle

fun SpannableStringBuilder.applySpan(style: CharacterStyle) {
    setSpan(style, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.applySpanRange(style: CharacterStyle, start: Int, count: Int) {
    setSpan(style, start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
