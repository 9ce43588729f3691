package sifo

import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.lib.tracking.TrackingListener
import timber.log.Timber

/**
 * The audience-measurement ("Sifo") page tracker. CmpManager hands it out among the trackers only
 * while its vendor is consented to; it measures page views.
 */
class CookieStore : TrackingListener {
    var pageViews = 0
        private set

    override fun pageView(trackingInfo: TrackingInfo, pageViewId: String, consent: BnConsent?) {
        pageViews++
        Timber.d("Sifo page view %s", pageViewId)
    }
}
