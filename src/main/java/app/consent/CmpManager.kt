/*
 * Gates analytics, ad, location and embed features on the user's choices held by the Didomi
 * consent SDK. The SDK is reached through a getter that calls the supplied factory on every use.
 * Callbacks queued with onReady set a ready flag, and until it is set every purpose and vendor
 * check answers false and the consent string is empty. A screen registers notice and preferences
 * listeners, calls showConsentFlow to initialise the SDK and maybe show its UI, then initTrackers
 * to switch on only the trackers whose vendors are enabled. Consent changes reach registered
 * ConsentChangeListeners through one SDK event listener added at construction.
 */
package app.consent

import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.ads.AdTracker
import app.analytics.AnalyticsTracker
import app.core.FeatureFlags
import app.menu.MarketingSegmentsManager
import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import app.util.DeviceInfo
import app.environment.AkamaiCookie
import entitlement.EntitlementStore
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.user.UserAuthWithHashParams
import java.net.URLEncoder
import logging.Log2
import performance.CrashReporter
import org.prebid.mobile.TargetingParams
import se.brinevo.api.bntracking.BnConsent
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Purposes
import se.brinevo.api.config.model.Vendors
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.lib.MainActivity
import se.brinevo.lib.tracking.BnTracker
import se.brinevo.lib.tracking.TrackingListener
import sifo.CookieStore
import sifo.DataStorage
import tracking.TrackerHolder
import tracking.TrackingState

/**
 * All code that is related to the consent manager platform.
 *
 * The Didomi SDK uses "purpose" and "vendor" for consents and also "vendors" for vendor id's
 */
class CmpManager(
    private val trackerHolder: TrackerHolder,
    private val marketingSegmentsProvider: MarketingSegmentsManager,
    private val expConfig: ExpConfig,
    private val deviceInfo: DeviceInfo,
    private val getDidomi: () -> Didomi,
    private val sifoSdk: DataStorage,
    private val facebookSdk: TrackingState,
    private val featureJudge: FeatureFlags,
    private val extbltCookie: AkamaiCookie,
    private val cookieManager: CookieManager,
    private val sharedPrefs: SharedPreferences,
    private val entitlementProvider: EntitlementStore,
    private val onboardingPrefs: OnboardingPrefs,
) {

    /**
     * Segments come from the cached copy only when the reynolds vendor is enabled. Otherwise,
     * including before the SDK is ready, the list is empty, so setBauCookie writes no cookie.
     */
    val reynoldsTargets: List<String>
        get() {
            return if (isVendorEnabled(vendors?.reynolds)) {
                marketingSegmentsProvider.getCachedSegments()
            } else {
                listOf()
            }
        }

    /**
     * A slot holds null when its vendor was not enabled at the last initTrackers call, because
     * clearTrackers resets all four first.
     */
    fun getTrackers(): Array<TrackingListener?> {
        return arrayOf(reynoldsTracker, parselyTracker, sifoTracker, tracker)
    }

    fun getParselyTracker(): AdTracker? {
        return parselyTracker
    }

    /**
     * Both are null when the config has no cmp section, and every check built on them then looks
     * up a null id.
     */
    private val vendors: Vendors? = expConfig.cmpConfig?.vendors
    private val purposes: Purposes? = expConfig.cmpConfig?.purposes
    private var noticeListener: NoticeListener? = null
    private var preferencesListener: PreferencesListener? = null
    private var tracker: BnTracker? = null
    private var reynoldsTracker: AnalyticsTracker? = null
    private var parselyTracker: AdTracker? = null
    private var sifoTracker: CookieStore? = null
    /**
     * Set only inside the onReady callback queued by setupCallbacks, so it stays false if that
     * method is never called.
     */
    private var ready = false
    /**
     * A set, so adding the same listener twice registers it once; consentEventListener notifies
     * each entry on every consent change.
     */
    private val consentListeners = mutableSetOf<ConsentChangeListener>()

    fun isGoogleAdsEnabled(): Boolean {
        return isVendorEnabled(vendors?.googleads)
    }

    fun isEmbedsEnabled(): Boolean {
        return isPurposeEnabled(purposes?.embeds)
    }

    /**
     * The id is withheld (null) unless the marketing purpose is enabled, and so also before the
     * SDK is ready.
     */
    fun getMarketingId(): String? {
        if (!isPurposeEnabled(purposes?.marketing)) return null
        return entitlementProvider.getUserId()
    }

    fun getMarketingSegmentId(): String? {
        if (!isPurposeEnabled(purposes?.marketing)) return null
        return trackerHolder.reynoldsTracker.getClientId()
    }

    /**
     * Returns an empty string before readiness, and callers such as initTrackers and refresh pass
     * that on to the ad SDK as is.
     */
    fun getConsentString2(): String {
        if (!ready) return ""
        return didomiSdk.userStatus.consentString
    }

    // Init reynolds and parsley trackers if allowed by user
    fun initTrackers(activity: MainActivity) {
        // Clearing first drops any tracker whose vendor was withdrawn since the previous call
        // instead of keeping the old reference.
        clearTrackers()
        if (isVendorEnabled(vendors?.parsely)) {
            parselyTracker = trackerHolder.parselyPageTracker
            parselyTracker?.loadAd()
        }
        if (isVendorEnabled(vendors?.reynolds)) {
            marketingSegmentsProvider.refreshIfStale()

            reynoldsTracker = trackerHolder.reynoldsPageTracker
            reynoldsTracker?.flushTracker()
            tracker = trackerHolder.bnTracker
        }
        if (isVendorEnabled(vendors?.sifo)) {
            sifoSdk.initialize(activity)
            sifoTracker = trackerHolder.sifoPageTracker
        }

        // Performance measurement follows a feature flag, not a consent check, unlike the other
        // switches here.
        CrashReporter.performance.enabled = featureJudge.isPerformanceMeasurementEnabled()
        facebookSdk.setEnabled(isVendorEnabled(vendors?.facebook))

        // Enable ga flows in reynolds payload
        trackerHolder.reynoldsTracker.sendToGa = isVendorEnabled(vendors?.googleanalytics)
        // Hands the ad SDK the current consent string, which is empty if the SDK is not ready yet.
        TargetingParams.setGDPRConsentString(getConsentString2())
    }

    fun showConsentFlow(activity: FragmentActivity) {
        // When the cmp_disabled preference is set, the SDK is never initialised and
        // isDisabledByConfig has already told the notice listener.
        if (isDisabledByConfig()) return
        initializeDidomi(activity)
        setupCallbacks()
        // The consent UI is set up here only once the push-notification onboarding step is done or
        // the new onboarding is off; in other cases no UI is set up by this call.
        if (onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION) ||
            !featureJudge.isNewOnboardingActive()) {
            setupUiWhenReady(activity)
        }
    }

    fun injectIntoWebView(view: WebView) {
        didomiSdk.onReady {
            view.evaluateJavascript(didomiSdk.getJavaScriptForWebView()) {}
        }
    }

    fun isDeviceSupported(): Boolean {
        return deviceInfo.isSupported()
    }

    fun isPurposeEnabled(purposeId: String?): Boolean {
        if (!ready) return false
        return didomiSdk.userStatus.purposes.global.enabled.contains(purposeId)
    }

    fun isVendorEnabled(vendorId: String?): Boolean {
        if (!ready) return false
        return didomiSdk.userStatus.vendors.global.enabled.contains(vendorId)
    }

    fun isVendorConsented(vendorId: String): Boolean {
        // The internal vendor counts as consented even before the SDK is ready; every other vendor
        // needs readiness and an entry in the enabled set.
        if (vendors?.internal != null && vendorId == vendors?.internal) return true
        if (!ready) return false
        // This checks that the vendor is in the enabled list.
        return didomiSdk.userStatus.vendors.global.enabled.contains(vendorId)
    }

    fun isNoticeShowing(): Boolean {
        return didomiSdk.isInitialized && didomiSdk.isNoticeVisible
    }

    fun setupCallbacks() {
        didomiSdk.onReady {
            // Readiness flips here, so the gated checks start consulting the SDK only after this
            // callback runs.
            ready = true
            // When consent must still be collected, the notice listener waits until the notice is
            // hidden; otherwise it fires at once.
            if (didomiSdk.shouldUserStatusBeCollected()) {
                addHideListener {
                    noticeListener?.onNoticeRequired()
                }
            } else {
                noticeListener?.onNoticeRequired()
            }
        }
        // On an SDK error the notice listener is still told, so content waiting on it can load
        // anyway.
        didomiSdk.onError {
            noticeListener?.onNoticeRequired()
        }
    }

    fun addHideListener(listener: () -> Unit) {
        val hideNoticeListener = HideNoticeListener(listener, this)
        didomiSdk.addEventListener(hideNoticeListener)
    }

    fun isWidgetVendorEnabled(widget: HtmlWidget?): Boolean {
        // Example: with internal vendor "x", a widget with vendor "x" passes at once; a null
        // widget or one without a vendor id fails; any other id needs the SDK to report it
        // enabled.
        if (vendors?.internal != null && widget?.cmpSettings?.vendorId == vendors?.internal) return true
        return widget?.cmpSettings?.vendorId != null && isVendorEnabled(widget?.cmpSettings?.vendorId)
    }

    fun clearTrackers() {
        parselyTracker = null
        reynoldsTracker = null
        tracker = null
        sifoTracker = null
    }

    fun isDisabledByConfig(): Boolean {
        // The notice listener is told at once so content waiting on it still loads while the SDK
        // is bypassed.
        if (sharedPrefs.getBoolean("cmp_disabled", false)) {
            noticeListener?.onNoticeRequired()
            return true
        }
        return false
    }

    fun getTracker(): BnTracker? {
        return tracker
    }

    private fun initializeDidomi(activity: FragmentActivity) {
        // Returns early when already initialised, so repeated showConsentFlow calls do not
        // re-initialise.
        if (didomiSdk.isInitialized) return
        try {
            val parameters = DidomiInitializeParameters(
                "YOUR_DIDOMI_API_KEY"
            )
            // The user is set before initialize so the SDK starts with the entitlement's ids; when
            // there are none, it starts without a user.
            getDidomiIds()?.let {
                // The ids carry a digest, so the hash parameters apply (no salt is sent).
                didomiSdk.setUser(UserAuthWithHashParams(it.organizationUserId, it.organizationUserIdAuthAlgorithm, it.organizationUserIdAuthSid, it.organizationUserIdAuthDigest, null))
            }
            didomiSdk.initialize(activity.application, parameters)
        } catch (e: Exception) {
            // The exception is logged and not rethrown; the caller's setupCallbacks still queues
            // its onReady and onError callbacks.
            Log2.e("Exception when setting up Didomi = $e")
        }
    }

    fun setupUiWhenReady(activity: FragmentActivity) {
        didomiSdk.onReady {
            didomiSdk.setupUI(activity)
        }
    }

    fun removeListenerWhenReady() {
        // Unregistering is deferred until ready, the same point at which the init block registers
        // this listener.
        val listener = DidomiCallable { didomiSdk.removeEventListener(consentEventListener) }
        didomiSdk.onReady(listener)
    }

    fun setBauCookie(host: String) {
        // Example: segments ["a", "b"] join to "a,b", which is URL-encoded to "a%2Cb" and set as
        // "bau_deliverance=a%2Cb" for the host.
        val segments = reynoldsTargets.joinToString(",")
        if (segments.isNotEmpty()) {
            cookieManager.setCookie(
                host,
                "bau_deliverance=${URLEncoder.encode(segments, "utf-8")}"
            )
        }
        // Runs whether or not a segment cookie was written.
        extbltCookie.refresh()
    }

    fun getUserStatus2(callback: (Boolean) -> Unit) {
        didomiSdk.onReady {
            // The callback gets true when the user's consent still has to be collected, and false
            // if the SDK reports an error.
            callback.invoke(didomiSdk.shouldUserStatusBeCollected())
        }
        didomiSdk.onError {
            callback.invoke(false)
        }
    }

    fun addListener(listener: ConsentChangeListener) {
        consentListeners.add(listener)
    }

    fun removeListener(listener: ConsentChangeListener) {
        consentListeners.remove(listener)
    }

    fun setNoticeListener(listener: NoticeListener) {
        this.noticeListener = listener
    }

    fun clearNoticeListener() {
        this.noticeListener = null
    }

    fun showPreferences(activity: FragmentActivity) {
        didomiSdk.onReady {
            didomiSdk.showPreferences(activity)
        }
    }

    fun setPreferencesListener(listener: PreferencesListener) {
        this.preferencesListener = listener
        // The callback reads the field when it runs, so clearing the listener before the SDK is
        // ready suppresses it.
        val onReadyCallback = DidomiCallable {
            preferencesListener?.onPreferencesReady()
        }
        didomiSdk.onReady(onReadyCallback)
    }

    fun clearPreferencesListener() {
        this.preferencesListener = null
    }

    fun getBnConsent(): BnConsent {
        // Before readiness both lists are empty rather than read from the SDK.
        if (!ready) return BnConsent(listOf(), listOf())
        // Only vendors allowed by the tracking config are reported; example: enabled {"1", "2",
        // "3"} with config ["2", "4"] gives ["2"].
        val vendors = didomiSdk
            .userStatus
            .vendors
            .global
            .enabled
            .intersect(expConfig.bnTracking.vendorsEnabled.toSet())
            .toList()
        val consents = didomiSdk
            .userStatus
            .purposes
            .global
            .enabled
            .toList()
        return BnConsent(
            vendorsEnabled = vendors,
            purposesEnabled = consents,
        )
    }

    private val didomiSdk: Didomi
        get() = getDidomi()

    // Splits the Didomi web view query string into name and decoded value when the referrer host is allowed
    fun getWebQueryParams(referrer: Uri): List<String>? {
        if (!ready) return null
        val allowedDomains = expConfig.cmpConfig?.allowedDomains
        val host = referrer.host ?: return null
        return allowedDomains
            ?.filter { it.contains(host) }
            ?.takeUnless { it.isEmpty() }
            ?.let { _ ->
                didomiSdk
                    .queryStringForWebView
                    .split("=")
                    .toMutableList()
                    .also { it[1] = Uri.decode(it[1]) }
            }
    }

    private fun getDidomiIds(): se.brinevo.api.gyarados.model.order.Didomi? = entitlementProvider.getExternalIds()?.didomi

    fun getLocation(): Location? {
        // Both the geolocation and the ads geolocation purposes must be enabled before any
        // location is read.
        if (isPurposeEnabled(purposes?.geolocation)) {
            if (isPurposeEnabled(purposes?.adsgeolocation)) {
                // Any exception from the location manager, such as a SecurityException without
                // location permission, becomes null.
                return try {
                    trackerHolder.locationManager
                        .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                } catch (e: Exception) { // Location not available
                    null
                }
            }
        }
        return null
    }

    interface ConsentChangeListener {
        fun onConsentChanged()
    }

    /** A screen that refreshes itself (as on resume) when the consent changes. */
    interface Listener : ConsentChangeListener {
        fun onResume()

        /**
         * A consent change is handled by rerunning the screen's resume logic.
         */
        override fun onConsentChanged() = onResume()
    }

    interface ConsentListener : ConsentChangeListener

    fun interface NoticeListener {
        fun onNoticeRequired()
    }

    fun interface PreferencesListener {
        fun onPreferencesReady()
    }

    /** Told when the notice is answered (or not needed), so content may load. */
    interface LoadListener {
        fun onContentLoaded()
    }

    /** Told when the SDK is ready, so a pending launch intent may be handled. */
    interface IntentListener {
        fun handleIntentExtras()
    }

    // Members under the names the callers use; each maps onto the member above that does the work.

    fun <T> register(listener: T) where T : LoadListener, T : IntentListener {
        // One object serves both roles: it loads content when the notice is no longer needed and
        // handles intent extras when the SDK is ready.
        setNoticeListener { listener.onContentLoaded() }
        setPreferencesListener { listener.handleIntentExtras() }
    }

    fun release() {
        // Clearing both fields means pending ready or notice callbacks find no listener and do
        // nothing.
        clearNoticeListener()
        clearPreferencesListener()
    }

    fun shutdown() = removeListenerWhenReady()

    fun isInitialized(): Boolean = isDeviceSupported()

    fun showNotice(activity: FragmentActivity) = showConsentFlow(activity)

    /** Hides the consent notice if it is showing. */
    fun dismissNotice(activity: FragmentActivity) {
        if (isNoticeShowing()) didomiSdk.hideNotice()
    }

    /** Hands the current consent string to the ad SDK again. */
    fun refresh() {
        TargetingParams.setGDPRConsentString(getConsentString2())
    }

    /**
     * Rebuilds the tracker set from the consent that holds at this point.
     */
    fun onResume(activity: MainActivity) = initTrackers(activity)

    fun lastLocation(): Location? = getLocation()

    fun adTracker(): AdTracker? = getParselyTracker()

    fun consentQueryParameter(referrer: Uri): List<String>? = getWebQueryParams(referrer)

    fun openSettings(activity: FragmentActivity) = showPreferences(activity)

    fun applyConsent(view: WebView) = injectIntoWebView(view)

    fun setConsentCookies(host: String) = setBauCookie(host)

    fun getConsent(): BnConsent = getBnConsent()

    val listeners: Array<TrackingListener?>
        get() = getTrackers()

    fun getConsentString(): String = getConsentString2()

    fun tcString(): String = getConsentString2()

    fun hasEmbedConsent(): Boolean = isEmbedsEnabled()

    fun isConsentGiven(): Boolean = isEmbedsEnabled()

    fun hasConsent(): Boolean = isGoogleAdsEnabled()

    fun hasConsent(purposeId: String?): Boolean = isPurposeEnabled(purposeId)

    fun getBiTags(): List<String> = reynoldsTargets

    fun isVendorAllowed(vendorId: String): Boolean = isVendorConsented(vendorId)

    fun requiresConsent(widget: HtmlWidget?): Boolean = isWidgetVendorEnabled(widget)

    fun checkPromptNeeded(callback: (Boolean) -> Unit) = getUserStatus2(callback)

    fun showPrompt(activity: FragmentActivity) = setupUiWhenReady(activity)

    /** True once the SDK is ready and the user's consent no longer needs collecting. */
    fun isCompleted(): Boolean = ready && !didomiSdk.shouldUserStatusBeCollected()

    /**
     * Declared above the init block because Kotlin runs property initialisers and init blocks in
     * source order, so this field is set before init queues its registration.
     */
    private val consentEventListener = object : EventListener() {
        override fun consentChanged(event: ConsentChangedEvent) {
            consentListeners.forEach {
                it.onConsentChanged()
            }
        }
    }

    init {
        // Registered once per instance; removeListenerWhenReady is the matching removal.
        didomiSdk.onReady {
            didomiSdk.addEventListener(consentEventListener)
        }
    }

    // Runs the callback once when the notice is hidden, then unregisters itself
    private class HideNoticeListener(
        private val listener: () -> Unit,
        private val cmpManager: CmpManager,
    ) : EventListener() {
        override fun hideNotice(event: HideNoticeEvent) {
            // Removing itself after the first call makes each addHideListener callback fire at
            // most once.
            listener.invoke()
            cmpManager.didomiSdk.removeEventListener(this)
        }
    }
}
