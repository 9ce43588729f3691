/*
 * Main-looper handler and thread, captured once when this object initialises.
 */
package app.extensions

import android.os.Handler
import android.os.Looper

object MainThread {

    val mainHandler = Handler(Looper.getMainLooper())

    val mainThread: Thread = Looper.getMainLooper().thread

}
