/*
 * Main-thread Handler that calls the listener's onReload 30 seconds after scheduleReload, unless
 * cancelReload, restartTimer or clearListener removes the pending message first; restartTimer
 * cancels and reschedules, so the delay counts from its latest call.
 */
package app.web

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class ReloadHandler : Handler(Looper.getMainLooper()) {

    /**
     * Held weakly, so once the listener is collected or cleared, a due reload does nothing.
     */
    private var listener: WeakReference<ReloadListener>? = null

    override fun handleMessage(msg: Message) {
        if (msg.what == RELOAD_MESSAGE) {
            listener?.get()?.onReload()
        }
    }

    fun scheduleReload() {
        sendEmptyMessageDelayed(RELOAD_MESSAGE, RELOAD_DELAY_MS)
    }

    fun restartTimer() {
        cancelReload()
        scheduleReload()
    }

    fun setListener(listener: ReloadListener) {
        this.listener = WeakReference(listener)
    }

    fun clearListener() {
        cancelReload()
        listener?.clear()
    }

    fun cancelReload() {
        removeMessages(RELOAD_MESSAGE)
    }

    private companion object {
        private const val RELOAD_DELAY_MS = 30000L
        private const val RELOAD_MESSAGE = 1
    }

    interface ReloadListener {
        fun onReload()
    }
}
