/*
 * Holds a per-instance data handler and model, plus a process-wide session and initialized flag
 * kept in the companion object. Data lookups forward to the handler, so it must be assigned before
 * lookupData or lookupDataPair is called. create hands construction to TwaSession.newInstance, and
 * getInstance returns whatever setSession last stored.
 */
package app.twa

import android.webkit.WebView
import androidx.activity.ComponentActivity

abstract class TwaSdk {

    val version = "4.2.0"



    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dataRequestHandler: PaywallSheetListener

    var model = TWAModel()

    fun attachWebView(webView: WebView) {
        WebViewBridge.attach(webView)
    }

    fun lookupData(key: String?) = dataRequestHandler.requestData(key)

    fun lookupDataPair(key: String?, value: String?) = dataRequestHandler.requestDataWithValue(key, value)

    companion object {

        private var session: TwaSession? = null

        private var initialized: Boolean = false

        // Passes false for both trailing flags of newInstance.
        fun create(activity: ComponentActivity, storageDir: String?, extraParams: String?): TwaSdk =
            TwaSession.newInstance(activity, storageDir, extraParams, false, false)

        fun getSession(): TwaSession? = session

        fun getInstance(): TwaSdk? = getSession()

        fun isInitialized(): Boolean = initialized

        private var enabled: Boolean = false

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setInitializedValue(value: Boolean) {
            setInitialized(value)
        }

        fun setInitialized(initialized: Boolean) {
            Companion.initialized = initialized
        }

        fun setSession(session: TwaSession?) {
            Companion.session = session
        }
    }
}
