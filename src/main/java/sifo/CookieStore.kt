package sifo

import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.lib.tracking.TrackingListener

/**
 * The audience-measurement (Sifo) page tracker, active while the sifo vendor has consent. The
 * vendor's SDK is not available here, so each measured page is kept in [measuredPages] instead of
 * being sent.
 */
class CookieStore : TrackingListener {
    val measuredPages: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    override fun pageView(trackingInfo: TrackingInfo, pageViewId: String, consent: BnConsent?) {
        // Pages without a link are not measured.
        trackingInfo.linkUrl?.let { measuredPages.add(it) }
    }
}
