/*
 * Routes the app's tracking calls to trackers obtained from the consent manager. Broadcast methods
 * call every entry of getTrackers(), while checkout, receipt, pod, click, engagement, impression
 * and view-end calls go only to getTracker() and do nothing when it returns null. A pageViewId is
 * passed with each of those calls; within this class it is replaced only when trackPageView
 * reaches a BnTracker and the session check passes. markViewStart must precede trackViewEnd for a
 * view end to be sent.
 */
package se.brinevo.lib.tracking

import billing2.SubscriptionDetails
import com.android.billingclient.api.Purchase
import clock.Clock
import kotlinx.coroutines.Job
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.Click
import se.brinevo.api.gyarados.model.common.Impression
import se.brinevo.api.gyarados.model.common.settings.RequestTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.lib.MainActivity
import app.consent.CmpManager
import android.webkit.WebView
import java.util.UUID

class TrackingManager(val cmpManager: CmpManager, val clock: Clock) {
    /**
     * Zero means no view is open; markViewStart sets it and trackViewEnd clears it after sending.
     */
    private var viewStartTime: Long = 0
    /**
     * Set only by trackCheckout and read by trackSubscriptions, which passes null until a checkout
     * has been tracked.
     */
    private var trackingInfo: StandardTrackingInfo? = null
    var lastActivityTime: Long = 0
    /**
     * Starts as a fresh random UUID, so calls made before the first page view still carry an id.
     */
    var pageViewId: String = UUID.randomUUID().toString()

    companion object

    /**
     * Sends a screen view through getTracker() only when startSessionIfNeeded returns true.
     */
    fun trackScreen(name: String?) {
        if (!startSessionIfNeeded()) {
            return
        }

        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackScreen(name)

    }

    // A new session starts after 30 minutes of inactivity or when the app was not active
    private fun startSessionIfNeeded(): Boolean {
        // Uses a 30 * 60 * 1000 = 1,800,000 ms window: if less than that has passed since
        // lastActivityTime and MainActivity.isActive is false, it returns false and leaves
        // lastActivityTime unchanged; otherwise it stamps lastActivityTime with now and returns
        // true. Both branches set sessionActive to true. Because lastActivityTime starts at 0, the
        // first call sees a diff equal to clock.now().
        val diff = clock.now() - lastActivityTime
        if ((diff < (30 * 60 * 1000)) && !MainActivity.isActive) {
            MainActivity.sessionActive = true
            return false
        } else {
            MainActivity.sessionActive = true
            lastActivityTime = clock.now()
            return true
        }
    }

    fun trackSubscriptions(measurementProtocol: PaywallMeasurementProtocol, subscriptions: List<SubscriptionDetails>) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackSubscriptions(subscriptions, measurementProtocol, this.trackingInfo, this.pageViewId)
    }

    fun broadcastLabel(label: String, standardTrackingInfo: StandardTrackingInfo? = null) {
        cmpManager.getTrackers().forEach {
            it?.onLabel(label, standardTrackingInfo)
        }
    }

    fun broadcastEvent(category: String, action: String, label: String, standardTrackingInfo: StandardTrackingInfo? = null, adType: String? = null) {
        cmpManager.getTrackers().forEach {
            it?.event(category, action, label, standardTrackingInfo, adType)
        }
    }

    fun trackEvent(category: String, action: String, label: String) = broadcastEvent(category, action, label)

    /**
     * Both trackEvent(label) and trackLabel only broadcast a label; no category or action is sent.
     */
    fun trackEvent(label: String) = broadcastLabel(label)

    fun trackLabel(label: String) = broadcastLabel(label)

    fun trackScreenInfo(trackingInfo: TrackingInfo) = trackPageView(trackingInfo)

    /** A page view of the page the web view shows, for the BN tracker while it has consent. */
    fun trackWebView(webView: WebView) {
        cmpManager.getTracker()?.trackPageView(webView)
    }

    fun trackPageView(trackingInfo: TrackingInfo, requestTrackingInfo: RequestTrackingInfo? = null) {
        // Overwrites requestTrackingInfo on the caller's object, clearing it when none is given.
        trackingInfo.requestTrackingInfo = requestTrackingInfo
        cmpManager.getTrackers().forEach {
            if (it is BnTracker) {
                // forEach is inline, so this return leaves trackPageView itself, and any trackers
                // after the BnTracker in the list get no page view either.
                if (!startSessionIfNeeded()) {
                    return
                }
                // A new id per BnTracker page view; the later checkout, receipt, pod, click,
                // engagement and impression calls reuse it.
                this.pageViewId = UUID.randomUUID().toString()
                it.pageView(trackingInfo, this.pageViewId, cmpManager.getBnConsent())
            } else {
                it?.pageView(trackingInfo)
            }
        }
    }

    fun trackCheckout(measurementProtocol: PaywallMeasurementProtocol, subscriptions: List<SubscriptionDetails>, data: StandardTrackingInfo?) {
        if (data == null) {
            return
        }
        this.trackingInfo = data

        val cmpTracker = cmpManager.getTracker()
        cmpTracker?.trackCheckout(subscriptions, measurementProtocol, data, this.pageViewId)
    }

    fun trackReceipt(measurementProtocol: PaywallMeasurementProtocol, subscription: List<SubscriptionDetails>, purchase: Purchase, indexOfPurchase: Int, trackingInfo: StandardTrackingInfo): Job? {
        val cmpTracker = cmpManager.getTracker()

        // Returns the tracker's Job, or null when getTracker() gives none.
        return cmpTracker?.trackReceipt(subscription, measurementProtocol, purchase, indexOfPurchase, trackingInfo, this.pageViewId)
    }

    fun trackPodPlay(podPlayer: PodPlayer, positionInSeconds: Int, localId: Int, podId: Int) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackPodPlay(podPlayer, positionInSeconds, localId, podId, this.pageViewId)
    }

    fun trackPodProgress(podPlayer: PodPlayer, fromPositionInSeconds: Int, toPositionInSeconds: Int, localId: Int, podId: Int) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackPodProgress(podPlayer, fromPositionInSeconds, toPositionInSeconds, localId, podId, this.pageViewId)
    }

    fun trackPodSeek(podPlayer: PodPlayer, fromPositionInSeconds: Int, toPositionInSeconds: Int, localId: Int) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackPodSeek(podPlayer, fromPositionInSeconds, toPositionInSeconds, localId, this.pageViewId)
    }

    fun markViewStart() {
        this.viewStartTime = clock.now()
    }

    fun broadcastTrackingInfo(trackingInfo: TrackingInfo?) {
        cmpManager.getTrackers().forEach {
            it?.onTrackingInfo(trackingInfo)
        }
    }

    fun trackViewEnd(trackingInfo: TrackingInfo?) {
        // Without a preceding markViewStart there is no start time, so nothing is sent.
        if (this.viewStartTime == 0L) {
            return
        }

        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackViewEnd(trackingInfo, this.viewStartTime, this.pageViewId)
        // Reset even when getTracker() returned null, so each markViewStart allows at most one
        // view end.
        this.viewStartTime = 0
    }

    fun flushListeners() {
        cmpManager.getTrackers().forEach {
            it?.onFlush()
        }
    }

    fun trackClick(trackingInfo: StandardTrackingInfo, click: Click?) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackClick(click, trackingInfo, this.pageViewId)
    }

    fun trackEngagement(tracking: BnEngagement, trackingInfo: StandardTrackingInfo) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackEngagement(tracking, trackingInfo, this.pageViewId)
    }

    fun trackImpression(trackingInfo: StandardTrackingInfo, impression: Impression?) {
        val cmpTracker = cmpManager.getTracker()

        cmpTracker?.trackImpression(trackingInfo, this.pageViewId, impression)
    }
}
