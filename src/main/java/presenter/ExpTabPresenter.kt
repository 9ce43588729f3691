package presenter

import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.extensions.normalizeName
import app.ui.extensions.toArticleLink
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager

/**
 * Behind the section tab strip: a tapped tab is tracked (with the page's tracking info) and its link opened through
 * the request handler the strip attached.
 */
class ExpTabPresenter(private val trackingManager: TrackingManager) {

    private var handler: WebRequestHandler? = null
    private var trackingInfo: StandardTrackingInfo? = null

    fun attach(webRequestHandler: WebRequestHandler) {
        handler = webRequestHandler
    }

    fun setTrackingInfo(info: StandardTrackingInfo?) {
        trackingInfo = info
    }

    fun onItemSelected(item: MenuItem) {
        val label = "tab_bar|" + item.title.normalizeName()
        trackingManager.broadcastLabel(label, trackingInfo)
        val request: NavigationEvents = item.link.toArticleLink(label)
        handler?.handleRequest(request)
    }
}
