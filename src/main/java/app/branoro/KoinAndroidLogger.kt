/*
 * Sends Koin log messages to android.util.Log under the "[Koin]" tag, with the priority chosen
 * from the level; any level other than the four listed is logged as an error.
 */
package app.branoro

import org.koin.core.logger.Level
import app.inject.log.Logger

class KoinAndroidLogger
(level : Level
): Logger(level) {

    override fun display(level: Level, msg: String) {
        when(level){
            Level.DEBUG -> {android.util.Log.d("[Koin]", msg)}
            Level.INFO -> {android.util.Log.i("[Koin]", msg)}
            Level.WARNING -> {android.util.Log.w("[Koin]", msg)}
            Level.ERROR -> {android.util.Log.e("[Koin]", msg)}
            else -> android.util.Log.e("[Koin]", msg)
        }
    }


}
