/*
 * Logger whose write discards every message, whatever its level.
 */
package app.inject.log

class NoOpLogger : Logger(LogLevel.NONE) {
    override fun write(lvl: LogLevel, msg: String) = Unit
}
