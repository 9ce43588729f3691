package se.brinevo.lib.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A small label over a page that names where its content was rendered from (shown while
 * debugging). It stays hidden until a source is set.
 */
class DebugRenderSourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        visibility = View.GONE
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        setTextColor(Color.WHITE)
    }

    fun setDebugIndicator(source: String?) {
        text = source
        visibility = if (source.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
