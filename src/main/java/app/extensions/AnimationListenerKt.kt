/*
 * Builds Animation.AnimationListener objects from optional lambdas, installs them on the animation
 * and returns them; any callback left null does nothing.
 */
package app.extensions

import android.view.animation.Animation

fun Animation.createAnimationListener(
    onEnd: ((Animation) -> Unit)? = null,
    onStart: ((Animation) -> Unit)? = null,
    onRepeat: ((Animation) -> Unit)? = null
): Animation.AnimationListener {
    val instance = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
            onRepeat?.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animation) {
            onEnd?.invoke(animation)
        }

        override fun onAnimationStart(animation: Animation) {
            onStart?.invoke(animation)
        }
    }
    // Installing replaces whatever listener this animation already had, since an Animation holds a
    // single listener.
    setAnimationListener(instance)
    return instance
}

fun Animation.createAnimationEndListener(
    action: (Animation) -> Unit
): Animation.AnimationListener {
    return createAnimationListener(onEnd = action)
}
