/*
 * Turns listener callbacks for page views, labels, events and purchases into calls on
 * reynoldsTracker, each carrying one parameter map. That map merges the lazy base parameters, the
 * per-content info parameters and the push and device parameters. A page view first assigns a
 * fresh pageViewId, which later info maps also carry. A page view also uses the entry context in
 * trackerHelper when its label ends like the viewed url, and resets that context after reading it.
 * onTrackingInfo schedules two delayed reports on one shared Timer, and onFlush cancels the pair
 * scheduled last.
 */
package app.analytics

import android.net.Uri
import app.auth.AuthFlow
import app.ui.extensions.boolToString
import app.util.DeviceInfo
import entitlement.EntitlementStore
import app.environment.AkamaiCookie
import app.environment.AppEnvironment
import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.Origin
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import se.brinevo.api.meowth.Meowth
import se.brinevo.lib.tracking.TrackingListener
import tracking.TrackingInfo2
import logging.Log2
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Implements TrackingListener; the injected trackerHelper is state shared across page views,
 * because buildPushParams resets it after each match.
 */
class AnalyticsTracker(
    private val reynoldsTracker: ReynoldsTracker,
    private val env: AppEnvironment,
    private val bnAppAuthManager: AuthFlow,
    private val meowth: Meowth,
    private val config: ExpConfig,
    private val trackerHelper: TrackingInfo2,
    private val deviceInfo: DeviceInfo,
    private val entitlementProvider: EntitlementStore,
    val akamaiCookie: AkamaiCookie
) : TrackingListener {

    /**
     * Built once on first use, so the feature list, config version and device category stay fixed
     * for the tracker's lifetime even if they change later. Feature ids are joined with "|", e.g.
     * [a, b] gives "a|b", and orientation is always "portrait".
     */
    private val baseParams: Map<AnalyticsParam, String?> by lazy {
        mapOf(
            Pair(AnalyticsParam.APP_NAME, env.appName),
            Pair(AnalyticsParam.APP_VERSION, env.appVersion()),
            Pair(AnalyticsParam.REMOTE_FEATURES, meowth.getActiveFeatureIdentifiers().joinToString(separator = "|")),
            Pair(AnalyticsParam.DEVICE_CATEGORY, deviceCategory),
            Pair(AnalyticsParam.DEVICE_ORIENTATION, "portrait"),
            Pair(AnalyticsParam.REMOTE_CONFIG_VERSION, config.version)
        )
    }

    /**
     * Both page view event types get 1.0f; trackPageView adds the caller's extras after these, so
     * an extra with the same key replaces the value.
     */
    private val pageViewParams: Map<AnalyticsEventType, Float> by lazy {
        mapOf(
            Pair(AnalyticsEventType.VIEW_PAGEVIEW, 1.0f),
            Pair(AnalyticsEventType.VIEW_PAGEVIEW_SLIDESHOW, 1.0f)
        )
    }

    /**
     * Each task builds its info map only when it fires, so the report carries whatever pageViewId
     * is current then, not the one current at scheduling time.
     */
    override fun onTrackingInfo(trackingInfo: TrackingInfo?) {
        val qualityView = object : TimerTask() {
            override fun run() {
                val infoParams = buildInfoParams(trackingInfo)
                reynoldsTracker.sendQualityView(infoParams)
            }
        }
        // Held so onFlush can cancel it before it fires; a later call replaces the reference.
        qualityViewTask = qualityView
        val nonQuickExit = object : TimerTask() {
            override fun run() {
                val infoParams = buildInfoParams(trackingInfo)
                reynoldsTracker.sendNonQuickExit(infoParams)
            }
        }
        nonQuickExitTask = nonQuickExit
        // Timer.schedule throws if the timer was cancelled or the task was already scheduled. The
        // failure is only logged, and the separate try still lets the 15 s quality view be
        // scheduled after a failed 5 s one.
        try {
            timer.schedule(nonQuickExit, 5000L)
        } catch (e: Exception) {
            if (Log2.loggerCount() > 0) {
                Log2.warn(null, "nonQuickExit $e")
            }
        }
        try {
            timer.schedule(qualityView, 15000L)
        } catch (e2: Exception) {
            if (Log2.loggerCount() > 0) {
                Log2.warn(null, "qualityView $e2")
            }
        }
    }

    /**
     * A getter with no backing field, read each time, though baseParams captures its value only
     * once.
     */
    private val deviceCategory: String
        get() = if (env.isTablet()) "tablet hybrid app" else "mobile hybrid app"

    /**
     * The new random id is assigned before the info map is built, so this page view and every
     * later event carry it; no extra page view parameters are passed.
     */
    override fun pageView(trackingInfo: TrackingInfo, pageViewId: String, consent: BnConsent?) {
        this.pageViewId = UUID.randomUUID().toString()
        val infoParams = buildInfoParams(trackingInfo)
        trackPageView(trackingInfo.title, infoParams, emptyMap(), trackingInfo.linkUrl)
    }

    /**
     * Every label goes out as category "action" with action "click".
     */
    override fun onLabel(label: String, info: StandardTrackingInfo?) {
        event("action", "click", label, info)
    }

    override fun event(
        category: String,
        action: String,
        label: String,
        info: StandardTrackingInfo?,
        item: String?,
        destination: String?
    ) {
        // Destination is added only when it is non-null; with null info the map then holds just
        // that one entry.
        val infoParams = buildInfoParams(info).apply {
            if (destination != null) {
                this.put(AnalyticsParam.DESTINATION, destination)
            }
        }
        trackScrollEvent(category, action, label, infoParams)
    }

    /**
     * Cancels only the two locally scheduled reports; the reynoldsTracker flush is started
     * separately through flushTracker.
     */
    override fun onFlush() {
        nonQuickExitTask?.cancel()
        qualityViewTask?.cancel()
    }

    /**
     * A null info gives an empty mutable map, which onEvent then adds to. Missing optional fields
     * become "", page levels fill only the first five, and brand defaults to "brinevo".
     */
    private fun buildInfoParams(trackingInfo: TrackingInfo?): MutableMap<AnalyticsParam, String?> {
        return trackingInfo?.let {
            mutableMapOf(
                Pair(AnalyticsParam.CONTENT_TYPE, it.contentType),
                Pair(AnalyticsParam.CONTENT_ID, it.contentId),
                Pair(AnalyticsParam.TITLE, it.title),
                Pair(AnalyticsParam.PAGEVIEW_ID, pageViewId ?: ""),
                Pair(AnalyticsParam.PAGE_NAME, it.pageName),
                Pair(AnalyticsParam.PUBLISH_DATE, it.publishDateDatepartSweden ?: ""),
                Pair(AnalyticsParam.IS_PREMIUM, it.isPremium?.let { p -> boolToString(p) } ?: ""),
                Pair(AnalyticsParam.AKAMAI_ID, akamaiCookie.getId().toString()),
                Pair(AnalyticsParam.CONTEXT, it.sourceType ?: ""),
                Pair(AnalyticsParam.PAGELEVEL_1, it.pageLevels?.getOrNull(0) ?: ""),
                Pair(AnalyticsParam.PAGELEVEL_2, it.pageLevels?.getOrNull(1) ?: ""),
                Pair(AnalyticsParam.PAGELEVEL_3, it.pageLevels?.getOrNull(2) ?: ""),
                Pair(AnalyticsParam.PAGELEVEL_4, it.pageLevels?.getOrNull(3) ?: ""),
                Pair(AnalyticsParam.PAGELEVEL_5, it.pageLevels?.getOrNull(4) ?: ""),
                Pair(AnalyticsParam.BRAND, it.brand ?: "brinevo")
            )
        } ?: mutableMapOf()
    }

    /**
     * The parameter shadows the trackerHelper field. trackPageView passes the matched helper or
     * null, and trackScrollEvent passes nothing, so events always get "" for push and entry
     * fields.
     */
    private fun buildPushParams(trackerHelper: TrackingInfo2? = null): Map<AnalyticsParam, String?> {
        val pushData = trackerHelper?.pushTracking?.data ?: ""
        val pushId = trackerHelper?.pushTracking?.pushId ?: ""
        val entryPoint = trackerHelper?.contentTracking?.entryPoint ?: ""

        // Values are copied out before the reset, so push and entry context attach to one matched
        // page view only; with null nothing is reset.
        trackerHelper?.reset()

        return mutableMapOf(
            Pair(AnalyticsParam.IS_REGISTERED_USER, boolToString(isUserRegistered())),
            Pair(AnalyticsParam.PUSH_DATA, pushData),
            Pair(AnalyticsParam.PUSH_ID, pushId),
            Pair(AnalyticsParam.HAS_WI_FI, boolToString(deviceInfo.isWifiConnected())),
            Pair(AnalyticsParam.HAS_DARK_MODE, boolToString(deviceInfo.isDarkMode())),
            Pair(AnalyticsParam.USER_ACCOUNT_SOURCE, entitlementProvider.getEntitlement()),
            Pair(AnalyticsParam.ENTRY_POINT, entryPoint)
        )
    }

    private fun isUserRegistered(): Boolean = bnAppAuthManager.isReady()

    private fun trackPageView(
        title: String?,
        pageParams: Map<AnalyticsParam, String?>,
        pageViewExtraParams: Map<AnalyticsEventType, Float>,
        url: String?
    ) {
        // Falls back to Origin.INTERNAL when the helper does not match this url or carries no
        // origin.
        val trackingInfo2 = matchEntryContext(url, trackerHelper)
        val origin = trackingInfo2?.origin ?: Origin.INTERNAL

        // On a duplicate key, push parameters override page parameters, which in turn override
        // base parameters.
        reynoldsTracker.sendPageView(
            title, url, origin,
            baseParams + pageParams + buildPushParams(trackingInfo2),
            pageViewParams + pageViewExtraParams
        )
    }

    // The helper applies only when its label ends in the same path segment as the viewed url.
    private fun matchEntryContext(url: String?, trackerHelper: TrackingInfo2): TrackingInfo2? {
        val lastPathSegment = (Uri.parse(url ?: "")).lastPathSegment
        val trackerUrl = Uri.parse(trackerHelper.label ?: "")
        val labelUrl = trackerUrl.lastPathSegment

        return if (url != null && lastPathSegment == labelUrl)
            trackerHelper
        else
            null
    }

    /**
     * Shared sink for labels, events and purchases; only trackPurchaseEvent passes billingProduct
     * and purchaseAction, and the fourth argument to sendEvent is always null.
     */
    private fun trackScrollEvent(
        category: String,
        action: String,
        label: String,
        eventParams: Map<AnalyticsParam, String?>,
        extraParams: Map<AnalyticsEventType, Float> = emptyMap(),
        billingProduct: BillingProduct? = null,
        purchaseAction: PurchaseAction? = null
    ) {
        if (Log2.loggerCount() > 0) {
            Log2.debug(null, "ScrollTracking $category, $action, $label")
        }

        reynoldsTracker.sendEvent(
            category, action, label, null,
            baseParams + eventParams + buildPushParams(),
            extraParams, billingProduct, purchaseAction
        )
    }

    fun getClientId(): String = reynoldsTracker.getClientId()

    /**
     * Unlike onFlush, this starts the reynoldsTracker flush timer and leaves the scheduled reports
     * alone.
     */
    fun flushTracker() {
        reynoldsTracker.startFlushTimer()
    }

    fun trackPurchaseEvent(
        category: String,
        action: String,
        label: String,
        info: StandardTrackingInfo?,
        productPurchaseEvent: PurchaseEvent
    ) {
        // Logged at warn level whenever any logger exists, including the full tracking info and
        // purchase event.
        if (Log2.loggerCount() > 0) {
            Log2.warn(
                null,
                "category = " + category + ", action = " + action + ", label = " + label + ", tracking info = " +
                        info + ", productPurchaseEvent = " + productPurchaseEvent
            )
        }
        // Takes the same path as ordinary events, with no extra event parameters but with the
        // event's product and action.
        trackScrollEvent(
            category, action, label, buildInfoParams(info),
            billingProduct = productPurchaseEvent.billingProduct,
            purchaseAction = productPurchaseEvent.action
        )
    }

    /**
     * A single Timer thread runs the delayed reports from every onTrackingInfo call.
     */
    private val timer = Timer()
    /**
     * Stays null until the first pageView, so info maps built before then send "" as the page view
     * id.
     */
    private var pageViewId: String? = null
    private var qualityViewTask: TimerTask? = null
    private var nonQuickExitTask: TimerTask? = null
}
