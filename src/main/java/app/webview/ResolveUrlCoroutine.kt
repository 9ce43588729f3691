/*
 * Resolves a URL into a navigation event and passes it to the main activity's router. The request
 * is throttled and sent through resolveLink; any other outcome only logs the URL.
 */
package app.webview

import app.bridge.NavigationEvents
import app.ui.extensions.resolveLink
import app.ui.extensions.throttle
import logging.Log2
import retrofit2.Response

suspend fun resolveUrlCoroutine(url: String, botUserAgent: String, webView: WebView2) {
    val resolveResponse = NavigationEvents.ResolveRequest(url, botUserAgent).throttle()
    val navigator = webView.mainActivityOf().router
    val response: Response<NavigationEvents> = resolveResponse.resolveLink(navigator)

    val navigationEvent = response.body()
    // Both checks are needed, since a successful response can still carry a null body.
    if (response.isSuccessful && navigationEvent != null) {
        webView.mainActivityOf().router.handleRequest(navigationEvent)
    } else {
        Log2.e("Error resolving url: $url")
    }
}
