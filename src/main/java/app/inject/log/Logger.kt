/*
 * Abstract logger with a mutable threshold. Each level helper goes through log, which hands the
 * message to write only when isEnabledFor finds the message level at or above level.
 */
package app.inject.log

abstract class Logger(var level: LogLevel) {
    abstract fun write(lvl: LogLevel, msg: String)

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    fun info(msg: String) = log(LogLevel.INFO, msg)
    fun warn(msg: String) = log(LogLevel.WARNING, msg)
    fun error(msg: String) = log(LogLevel.ERROR, msg)

    fun log(lvl: LogLevel, msg: String) {
        if (isEnabledFor(lvl)) {
            write(lvl, msg)
        }
    }

    /**
     * Builds the message only when the level is enabled, so costly strings are skipped otherwise.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isEnabledFor(lvl)) {
            write(lvl, msg())
        }
    }

    fun isEnabledFor(lvl: LogLevel): Boolean = level <= lvl
}
