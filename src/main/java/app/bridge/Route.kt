/*
 * Describes every destination a navigation request can resolve to, as a sealed set of data
 * variants, each carrying only what its consumer needs, such as an address, a target view class, a
 * settings object or an argument Bundle.
 */
package app.bridge

import android.os.Bundle
import se.brinevo.api.gyarados.model.common.link.InternalWebSettings

sealed class Route {
    data class ExternalWebRoute(val address: String) : Route()
    data class ExternalIntentRoute(val address: String) : Route()
    data class BrowserWebRoute(val address: String) : Route()
    data class PodcastRoute(val url: String) : Route()

    data class VideoRoute(val address: String, val args: Bundle) : Route()

    data class ContentRoute(
        val url: String,
        val view: Class<*>,
        val internalWebSettings: InternalWebSettings? = null
    ) : Route()

    data class EmailIntentRoute(val address: String) : Route()

    /**
     * Here args defaults to a new empty Bundle and addToBackStack defaults to true, so
     * RouteResolver can build menu and login routes from the action alone.
     */
    data class NativeActionRoute(
        val action: NativeAction,
        val args: Bundle = Bundle(),
        val addToBackStack: Boolean = true
    ) : Route()

    data class ShareRoute(val request: NavigationEvents.ShareRequest) : Route()

    data class EmptyRoute(val message: String) : Route()
}
