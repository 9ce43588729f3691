package se.brinevo.lib.content.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A view that slides up from the bottom edge to show itself and slides down to hide. Subclasses
 * store when the user dismissed them, so a dismissed banner stays away for a while.
 */
abstract class ExpBottomBannerBehaviour @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Shows the view after [delayMs] with a slide-up, then calls [onShown]. */
    fun show(delayMs: Long, onShown: () -> Unit = {}) {
        animate().cancel()
        postDelayed({
            visibility = View.VISIBLE
            translationY = height.takeIf { it > 0 }?.toFloat() ?: resources.displayMetrics.heightPixels.toFloat()
            animate()
                .translationY(0f)
                .setDuration(ANIMATION_MS)
                .withEndAction { onShown() }
                .start()
        }, delayMs)
    }

    fun showWithoutAnimation() {
        animate().cancel()
        translationY = 0f
        visibility = View.VISIBLE
    }

    /** Slides the view down and hides it, then calls [onHidden]. */
    fun hide(onHidden: () -> Unit = {}) {
        animate().cancel()
        animate()
            .translationY(height.toFloat())
            .setDuration(ANIMATION_MS)
            .withEndAction {
                visibility = View.GONE
                translationY = 0f
                onHidden()
            }
            .start()
    }

    /** Remembers that the user closed the banner now. */
    abstract fun saveDismissedTimestamp()

    private companion object {
        const val ANIMATION_MS = 300L
    }
}
