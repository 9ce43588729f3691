package app.util

/** A clickable span in styled text whose click action is set from outside (cleared with null). */
interface SpanCallback {
    fun setCallback(callback: (() -> Unit)?)

    fun setOnClickListener(listener: (() -> Unit)?) = setCallback(listener)
}
