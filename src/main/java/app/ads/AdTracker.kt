/*
 * Reports page views and engagement to the Parse.ly tracker as a TrackingListener. loadAd creates
 * the shared tracker once, on API levels above 24. Before that the tracker is null, and the
 * callbacks skip their tracker calls. pageView and onTrackingInfo refresh the plan entry of one
 * shared parameter map before sending a copy of it.
 */
package app.ads

import android.content.Context
import android.os.Build
import com.parsely.parselyandroid.ParselyTracker
import entitlement.EntitlementStore
import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.lib.tracking.TrackingListener

/**
 * Forwards page views and engagement to the Parse.ly tracker; every call does nothing until loadAd
 * has succeeded.
 */
class AdTracker(
    private val context: Context,
    adKey: String,
    manufacturer: String,
    appName: String,
    private val entitlementProvider: EntitlementStore,
) : TrackingListener {
    private var adLoaded: Boolean = false
    private var adManager: ParselyTracker? = null
    /**
     * Base parameters sent with every event; only the plan key changes after construction.
     */
    private var trackingParams: MutableMap<String, String> = mutableMapOf(
        "parsely_site_uuid" to adKey,
        "manufacturer" to manufacturer,
        "os" to "android",
        "urlref" to getReferrerUrl(),
        "os_version" to String.format("%d", Build.VERSION.SDK_INT),
        "appname" to appName
    )

    private fun getReferrerUrl(): String = "https://www.news-site.example/android"

    override fun pageView(trackingInfo: TrackingInfo, pageViewId: String, consent: BnConsent?) {
        val url = trackingInfo.linkUrl ?: return
        // The plan entry is rewritten or dropped on each event, so an entitlement change since the
        // last event shows up.
        if (getPlan() != null) {
            trackingParams["plan"] = getPlan()!!
        } else {
            trackingParams.remove("plan")
        }
        // toMap sends a snapshot, so later plan edits do not alter parameters already handed to
        // the tracker.
        adManager?.trackPageview(
            url,
            getReferrerUrl(),
            null,
            trackingParams.toMap()
        )
    }

    override fun onFlush() {
        adManager?.stopEngagement()
    }

    fun getPlan(): String? {
        // Premium and magazine entitlements both report as the premium plan; any other value gives
        // null.
        if (entitlementProvider.getEntitlement() == "premium" || entitlementProvider.getEntitlement() == "magazine") {
            return "premium"
        }
        return null
    }

    override fun onTrackingInfo(info: TrackingInfo?) {
        if (getPlan() != null) {
            trackingParams["plan"] = getPlan()!!
        } else {
            trackingParams.remove("plan")
        }
        // Engagement starts only when both info and its link URL are present, but plan is updated
        // either way.
        info?.let { trackingInfo ->
            trackingInfo.linkUrl?.let { url ->
                adManager?.startEngagement(
                    url,
                    getReferrerUrl(),
                    trackingParams.toMap()
                )
            }
        }
    }

    fun loadAd() {
        // Only run this code on Android versions above 24
        if (Build.VERSION.SDK_INT > 24) {
            // adLoaded stays false after a failed attempt, so a later loadAd call retries the
            // initialization.
            if (!adLoaded) {
                try {
                    // Try to initialize the ad manager
                    ParselyTracker.sharedInstance(
                        "news-site.example",
                        60,
                        context,
                        false
                    ).also { adManager = it }
                    adLoaded = true
                } catch (e: Exception) {
                    // If an exception occurred while initializing the ad manager
                    adLoaded = false
                }
            }
        }
    }
}
