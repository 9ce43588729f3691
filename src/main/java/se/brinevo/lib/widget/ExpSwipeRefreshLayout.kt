package se.brinevo.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs
import se.brinevo.launcher.R
import app.extensions.getThemeColor
import logging.Log2

/**
 * A [SwipeRefreshLayout] that stops intercepting touch events once the pointer has moved
 * horizontally beyond the touch slop, so horizontal scrolling in child views keeps working.
 */
class ExpSwipeRefreshLayout(
    context: Context,
    attrs: AttributeSet?,
) : SwipeRefreshLayout(context, attrs) {

    @JvmField
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    @JvmField
    var downX = Float.MIN_VALUE

    init {
        // Don't override color when in edit mode
        if (!isInEditMode) {
            setColorSchemeColors(context.getThemeColor(R.attr.colorAccent))
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture measures drift from its own starting X.
                downX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Once horizontal drift from the down point passes the touch slop, the refresh
                // layout stops intercepting so the child keeps the horizontal scroll. Vertical
                // movement is not checked here.
                if (abs(ev.x - downX) > touchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Exceptions thrown while handling the event are logged and the event is dropped.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            if (Log2.loggerCount() > 0) {
                Log2.e(e, "Exception from touch event")
            }
            // The failed event is reported as unconsumed.
            false
        }
    }
}
