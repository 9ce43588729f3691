/*
 * Turns ClickThrottle's verdict into a response: the event as a success, or a 429 error while
 * clicks are throttled.
 */
package app.ui.extensions

import app.bridge.NavigationEvents
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

fun NavigationEvents.throttle(): Response<NavigationEvents> {
    return when (val allowed = ClickThrottle.acquire()) {
        true -> Response.success(this)
        else -> Response.error(429, "Click throttled".toResponseBody())
    }
}
