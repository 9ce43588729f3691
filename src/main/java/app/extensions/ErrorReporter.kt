package app.extensions

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Log2

/** Records a handled error: to the log and as a non-fatal crash report. */
object ErrorReporter {
    fun report(throwable: Throwable) {
        if (Log2.treeCount() > 0) Log2.error(throwable, throwable.message ?: throwable.toString())
        // Crash reporting may be unavailable (no Firebase app); the error is then only logged.
        runCatching { FirebaseCrashlytics.getInstance().recordException(throwable) }
    }
}

fun Throwable.report() = ErrorReporter.report(this)
