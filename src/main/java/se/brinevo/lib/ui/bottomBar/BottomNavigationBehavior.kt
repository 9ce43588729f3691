/*
 * Slides the attached view vertically as nested vertical scrolling happens inside a
 * CoordinatorLayout. Each scroll delta moves it between fully shown (translationY 0) and fully
 * hidden (translationY equal to its height). When a scroll stops part way, the view animates to
 * whichever end is nearer. hideView and showView jump straight to an end and cancel any snap
 * animation still running through the shared animator field.
 */
package se.brinevo.lib.ui.bottomBar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Custom [View] [CoordinatorLayout.Behavior]
 *
 * @param context Context
 * @param attrs AttributeSet
 *
 */
class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet) :
        CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * Holds the latest snap animation. It is replaced on each snap and cancelled by hideView and
     * showView.
     */
    private var animator: ValueAnimator? = null

    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted, so horizontal ones never reach the pre-scroll
        // or stop callbacks.
        return axes == ViewGroup.SCROLL_AXIS_VERTICAL
    }

    override fun onStopNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)

        val stopPoints = listOf(0f, child.height.toFloat())

        // Example with height 100: translationY 30 animates to 0 and 70 animates to 100. At 50,
        // minBy keeps the first minimum, so the view goes to 0. A view already at 0 or 100 starts
        // no animation.
        if (!stopPoints.contains(child.translationY)) {
            animateTranslationY(
                    child.translationY,
                    findClosestValue(stopPoints, child.translationY),
                    child
            )
        }
    }

    private fun animateTranslationY(from: Float, to: Float, views: View) {
        val valueAnimator = ValueAnimator.ofFloat(from, to)

        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 150L
        valueAnimator.addUpdateListener { applyAnimatedTranslation(views, it) }
        animator = valueAnimator
        animator?.start()
    }

    private fun findClosestValue(list: List<Float>, value: Float) = list.minBy {
        abs(value - it)
    }

    /** Hides the bottom navigation immediately, cancelling any running animation */
    fun hideView(v: View) {
        animator?.cancel()
        v.translationY = v.height.toFloat()
    }

    /** Shows the bottom navigation immediately, cancelling any running animation */
    fun showView(v: View) {
        animator?.cancel()
        v.translationY = 0f
    }

    override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // A non-touch (type 1) scroll of a RecyclerView does not move the view
        if (type == ViewCompat.TYPE_NON_TOUCH && target is RecyclerView) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
        } else {
            // Scrolling down (positive dy) pushes the view out and scrolling up pulls it back,
            // clamped to the range 0 to height. consumed is left untouched, so the target still
            // receives the full scroll.
            child.translationY = max(0F, min(child.height.toFloat(), child.translationY + dy))
        }
    }

    companion object {
        private fun applyAnimatedTranslation(view: View, valueAnimator: ValueAnimator) {
            val valueAnimatorTranslateY = valueAnimator.animatedValue as Float
            view.translationY = valueAnimatorTranslateY
        }
    }
}
