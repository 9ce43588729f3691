/*
 * Coroutine exception handler for product resolution. A BillingException shows the purchase error
 * message in the web view; any other exception is only logged with its message.
 */
package app.webview

import billing2.BillingException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import logging.Log2
import se.brinevo.launcher.R

/**
 * Uses the CoroutineExceptionHandler key, so adding it to a coroutine context installs it as that
 * context's handler.
 */
class ProductErrorHandler(private val webView: WebView2) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception is BillingException) {
            webView.showErrorMessage(R.string.purchase_error_message)
        } else {
            Log2.e("Error resolving products: ${exception.message}")
        }
    }
}
