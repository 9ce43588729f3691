/*
 * Callbacks a tracker can receive for events, labels, flushes, tracking info and page views; every
 * method has an empty default body, so an implementer overrides only the ones it needs.
 */
package se.brinevo.lib.tracking

import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo

interface TrackingListener {

    fun event(category: String, action: String, label: String, info: StandardTrackingInfo? = null, adType: String? = null, url: String? = null) {}

    fun onLabel(label: String, data: StandardTrackingInfo?) {}

    fun onFlush() {}

    fun onTrackingInfo(data: TrackingInfo?) {}

    fun pageView(trackingInfo: TrackingInfo, pageViewId: String = "", consent: BnConsent? = null) {}
}
