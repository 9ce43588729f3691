package logging

import timber.log.Timber

/**
 * The app's log facade over Timber. Callers check treeCount() (or an alias) before building a
 * message, so no string is built when no tree is planted. A null throwable logs the message alone.
 */
object Log2 {
    /** The facade itself, for callers that write Log2.tree.x or Log2.logTree.x. */
    val tree: Log2 get() = this
    val logTree: Log2 get() = this

    fun treeCount(): Int = Timber.treeCount
    fun loggerCount(): Int = treeCount()
    fun count(): Int = treeCount()
    fun level(): Int = treeCount()
    fun isLogging(): Boolean = treeCount() > 0

    fun v(message: String) = Timber.v(message)
    fun d(message: String) = Timber.d(message)
    fun i(message: String) = Timber.i(message)
    fun w(message: String) = Timber.w(message)
    fun e(message: String) = Timber.e(message)

    fun d(t: Throwable?, message: String) = Timber.d(t, message)
    fun i(t: Throwable?, message: String) = Timber.i(t, message)
    fun w(t: Throwable?, message: String) = Timber.w(t, message)
    fun e(t: Throwable?, message: String) = Timber.e(t, message)

    fun log(t: Throwable?, message: String) = Timber.d(t, message)
    fun verbose(t: Throwable?, message: String) = Timber.v(t, message)
    fun debug(t: Throwable?, message: String) = Timber.d(t, message)
    fun info(t: Throwable?, message: String) = Timber.i(t, message)
    fun warn(t: Throwable?, message: String) = Timber.w(t, message)
    fun error(t: Throwable?, message: String) = Timber.e(t, message)
    fun logError(t: Throwable?, message: String) = Timber.e(t, message)
}
