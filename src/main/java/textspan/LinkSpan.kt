/*
 * Clickable span that colors its text and forwards clicks to a callback that can be set or
 * cleared.
 */
package textspan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.SpanCallback
import se.brinevo.api.gyarados.model.common.link.Link

class LinkSpan(val link: Link, private val color: Int) : ClickableSpan(), SpanCallback {

    override fun updateDrawState(ds: TextPaint) {
        // The superclass is not called, so only the color is applied and no underline is set.
        ds.color = color
    }

    private var callback: (() -> Unit)? = null

    override fun onClick(widget: View) {
        // A click does nothing while no callback is set.
        callback?.invoke()
    }

    override fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }
}
