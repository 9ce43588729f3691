package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this Task completes and returns its result.
 */
suspend fun <T> Task<T>.await(): T {
    // Passing null means cancelling the coroutine only stops the wait; the Task itself keeps
    // running.
    return awaitCancellable(null)
}

/**
 * Like [await], but cancels the given [cancellationTokenSource] when the coroutine is cancelled.
 */
suspend fun <T> Task<T>.awaitCancellable(
    cancellationTokenSource: CancellationTokenSource?
): T {
    if (isComplete) {
        // Simplest case -- the Task has already completed, so return or throw immediately.
        if (this.exception != null) {
            // A stored exception is rethrown as-is and takes precedence over the cancelled flag.
            throw (this.exception as Exception)
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    } else {
        return suspendCancellableCoroutine { cont ->
            addOnCompleteListener(DirectExecutor, { task ->
                if (task.exception == null) {
                    // Reached only with no exception, so a cancelled Task cancels the coroutine
                    // instead of failing it.
                    if (task.isCanceled) {
                        // The Task was cancelled, so cancel the coroutine as well.
                        cont.cancel()
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        cont.resume(task.result)
                    }
                } else {
                    cont.resumeWithException(task.exception as Exception)
                }
            })

            // Without a token source, coroutine cancellation never reaches the Task.
            cancellationTokenSource?.let { source: CancellationTokenSource ->
                cont.invokeOnCancellation {
                    source.cancel()
                }
            }
        }
    }
}
