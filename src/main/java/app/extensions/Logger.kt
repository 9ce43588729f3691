/*
 * Forwards error logging and tree planting to Timber through static JVM entry points.
 */
package app.extensions

object Logger {
    @JvmStatic
    fun logError(e: Throwable) = timber.log.Timber.e(e)

    @JvmStatic
    fun addTree(tree: timber.log.Timber.Tree) = timber.log.Timber.plant(tree)
}
