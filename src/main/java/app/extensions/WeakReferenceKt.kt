/*
 * Runs body only if the referent has not been cleared.
 */
package app.extensions

import java.lang.ref.WeakReference

inline fun <T : Any> WeakReference<T>.withReferent(
    body: (T) -> Unit
) {
    get()?.let(body)
}
