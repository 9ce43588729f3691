/*
 * Keeps one banner ad per position string and builds Ad Manager requests whose custom targeting
 * comes from consent tags, login and subscription state, shared preferences and the current
 * DfpConfig. It then loads each request directly or after a Prebid demand fetch. updateConfig sets
 * the config and article id that later requests, report keys and newly created ads read, so while
 * it has not been called the page type and ad unit id are empty. getOrCreateAd fills the position
 * map, which pauseAll, resumeAll, resetAll and destroyAll walk, and only destroyAll empties it.
 * loadFullscreenAd turns one load into a suspend call that resumes from the ad's listener, gated
 * by a persisted fullscreen frequency and an in-memory interval since the previous load.
 */
package ads.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.core.view.allViews
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import entitlement.EntitlementStore
import java.io.IOException
import java.util.LinkedHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.prebid.mobile.BannerAdUnit
import app.environment.AppEnvironment
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdInitialSize
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig
import logging.Log2
import app.consent.CmpManager
import ads.AdRegistry

/**
 * isLoggedIn, isSubscriber and sharedPrefs are invoked on every load, so each request reads their
 * current values; sharedPrefs is always called with a key and a null default. The default createAd
 * wraps a new AdManagerAdView and uses DEFAULT_AD_SIZE when no size is given.
 */
class DfpAdManager(
    private val env: AppEnvironment,
    private val featureFlags: MutableList<String>,
    private val gaClientId: String,
    private val cmpManager: CmpManager,
    private val isLoggedIn: () -> Boolean,
    private val isSubscriber: () -> Boolean,
    private val sharedPrefs: (String, String?) -> String?,
    private val fullscreenAdPrefs: FullscreenAdPrefs,
    expConfig: ExpConfig,
    private val createAd: (String, AdInitialSize?, String, Activity, List<String>?) -> DfpBannerAd = { position, size, contentUrl, activity, excluded ->
        DfpBannerAd(AdManagerAdView(activity), position, contentUrl, size ?: DEFAULT_AD_SIZE, excluded)
    }
) : KoinComponent {
    // Insertion order is kept, so the lifecycle loops visit ads in the order their positions were
    // first requested; a later request for a known position gets the first ad back even if its
    // size, content URL or activity differ.
    private val adsByPosition = LinkedHashMap<String, DfpBannerAd>()
    // Read once at construction and handed to every ad this manager creates.
    private val excludeKraken = expConfig.excludeKraken
    private var dfpConfig: DfpConfig? = null
    private var articleId: String? = null
    // Starts at 0, so the interval check never blocks the first fullscreen load; with the 5000 ms
    // interval, a load at time t blocks further fullscreen requests up to and including t + 5000.
    private var lastLoadTimeMillis = 0L
    private var loadIntervalMillis: Long = 5000

    // Koin's inject is lazy, so the store is resolved on first access through getAdConfig.
    private val entitlementStore: EntitlementStore by inject()

    /**
     * Resets all cached ads.
     */
    fun resetAll() {
        for (ad in adsByPosition.values) {
            ad.reset()
        }
    }

    // Returns null when any of slotName, slotNameNo, fullScreenPos or fullScreenSizes is missing;
    // the Prebid flag is passed through as is.
    fun buildFullscreenAdSpace(config: DfpConfig): AdSpaceMultiPlatform.AdSpace? {
        val slotName = config.slotName ?: return null
        val slotNameNo = config.slotNameNo ?: return null
        val fullScreenPos = config.fullScreenPos ?: return null
        val fullScreenPrebidEnabled = config.fullScreenPrebidEnabled
        val fullScreenSizes = config.fullScreenSizes ?: return null

        return AdSpaceMultiPlatform.AdSpace(
            slotName,
            slotNameNo,
            fullScreenPos,
            fullScreenSizes,
            DEFAULT_AD_SIZE,
            prebidEnabled = fullScreenPrebidEnabled
        )
    }

    /**
     * Applications using this AdManager for advertising must call this when the activity is destroyed.
     * Every ad is removed from its parent and destroyed, views without children are handed to the
     * cache, and all ads are forgotten.
     */
    fun destroyAll() {
        // The cache is reset before any view is added in this pass.
        AdViewCache.reset()

        // The view is detached from its parent before the ad is destroyed. Then every ViewGroup in
        // its tree, the ad view itself included, that has no children adds the ad's view to the
        // cache.
        fun tryRecycleView(ad: DfpBannerAd) {
            (ad.adView.parent as? ViewGroup)?.removeView(ad.adView)
            ad.destroy()

            ad.adView.allViews.forEach {
                val childCount = (it as? ViewGroup)?.childCount

                if (childCount != null) {
                    if (childCount <= 0) {
                        AdViewCache.views().add(ad.adView)
                    }
                }
            }

        }

        for (ad in adsByPosition.values) {
            tryRecycleView(ad)
        }

        // After this, getOrCreateAd builds fresh ads for every position.
        adsByPosition.clear()
    }

    /**
     * This Builder will allow you to define values for the keyword/value list specific to an ad.
     */
    fun createRequestBuilder(): AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()

    /**
     * Needed for PreBid
     */
    fun createBannerAdUnit(adSizes: List<Dimension>): BannerAdUnit =
        BannerAdUnit(dfpConfig?.sridAndroidIdentifier ?: "", adSizes.firstOrNull()?.width ?: 0, adSizes.firstOrNull()?.height ?: 0)

    fun getAdConfig(): EntitlementStore = entitlementStore

    fun buildReportKey(slotName: String, slotNameNo: Int): String {
        // pageType must have at least three characters when set, or substring throws. Example:
        // pageType "article", slotName "top", slotNameNo 2 gives "<siteCode>/art/top/2".
        return (env.siteCode() + "/" + (dfpConfig?.pageType?.substring(0, 3).orEmpty() + "/" + slotName + "/" + slotNameNo))
    }

    // Does nothing when the ad is already loaded or consent is missing; otherwise the request is
    // built and sent on every call.
    fun loadAd(ad: DfpBannerAd, adSpace: AdSpaceMultiPlatform.AdSpace) {
        val adSizes = adSpace.adSizes

        if (!ad.isLoaded && cmpManager.hasConsent()) {
            // An empty size list is only logged and the load still goes on; createBannerAdUnit
            // then falls back to width and height 0.
            if (adSizes.isEmpty()) {
                if (Log2.loggerCount() > 0) {
                    Log2.log(null, "No ad sizes fit the screen")
                }
            }

            val bi = cmpManager.getBiTags()
            var useRc = true

            // The "rc" targeting is left out when the bi2018 tag is present
            bi.forEach {
                // Case-insensitive, so "BI2018" also turns off "rc".
                if (it.lowercase() == "bi2018") {
                    useRc = false
                }
            }

            var preloadPageType = ""

            // The last matching flag wins, e.g. flag "x_v_preload" with pageType "article" gives
            // "x_v_preload_article"; a null pageType yields the text "null" in the template.
            featureFlags.forEach {
                if (it.contains("v_preload")) {
                    preloadPageType = "${it}_${dfpConfig?.pageType}"
                }
            }
            val builder = createRequestBuilder()
            // When no Google Ads external id exists, the publisher-provided id stays unset.
            val externalId = getAdConfig().getExternalIds()?.googleAds

            externalId?.let { builder.setPublisherProvidedId(it) }

            builder.apply {
                setContentUrl(ad.contentUrl)
                if (isSubscriber.invoke()) addCustomTargeting("isPayingCustomer", "true")
                if (isLoggedIn.invoke()) addCustomTargeting("isLoggedIn", "true")
                // Kept in the fixed order code, region, lan code with nulls dropped, e.g. "SE",
                // null, "AB" gives "SE,AB"; the tag is left out when all three are null.
                val bongeo = arrayOf(
                    sharedPrefs.invoke("bongeoCode", null),
                    sharedPrefs.invoke("bongeoCodeRegion", null),
                    sharedPrefs.invoke("bongeoLanCode", null)
                ).filterNotNull()
                if (bongeo.isNotEmpty()) addCustomTargeting("bontarg", bongeo.joinToString(","))
                // A null article id is sent as an empty value.
                addCustomTargeting("articleId", articleId.orEmpty())
                addCustomTargeting("device", if (env.isTablet()) "tablet" else "mobile")
                addCustomTargeting("pageType", dfpConfig?.pageType.orEmpty())
                addCustomTargeting("pos", adSpace.pos)
                addCustomTargeting("slotName", adSpace.slotName)
                addCustomTargeting("slotNameNo", adSpace.slotNameNo.toString())
                addCustomTargeting("reportKey", buildReportKey(adSpace.slotName, adSpace.slotNameNo))
                addCustomTargeting("mobileType", "exp_nativeapp_${env.appVersion()}")
                addCustomTargeting("featureFlags", featureFlags)
                addCustomTargeting("preloadWithPagetype", preloadPageType)
                addCustomTargeting("app", "android")
                addCustomTargeting("isNativeApp", "true")
                // With no bi tags, the key changes to "bi=" and the value list is empty.
                addCustomTargeting(if (bi.isEmpty()) "bi=" else "bi", bi)
                if (useRc) {
                    addCustomTargeting("rc", gaClientId)
                }
                // The extra pair is added only when both the key and the value are stored.
                val adsKey = sharedPrefs.invoke("ads_key", null)
                if (adsKey != null) {
                    val adsValue = sharedPrefs.invoke("ads_value", null)
                    if (adsValue != null) {
                        addCustomTargeting(adsKey, adsValue)
                    }
                }
                val taCookie = sharedPrefs.invoke("ads_ta_cookie", null)
                if (taCookie != null) {
                    addCustomTargeting("_ta_", taCookie)
                }
            }

            val adRequest = builder.build()
            // The unit's main size is the first entry; the loop below adds every size as an
            // additional size, the first included.
            val adUnit = createBannerAdUnit(adSizes)
            // Add sizes
            adSizes.forEach { size -> adUnit.addAdditionalSize(size.width, size.height) }
            if (adSpace.prebidEnabled) {
                // With Prebid the ad loads only in the demand callback, so the log line below can
                // run before it.
                adUnit.fetchDemand(adRequest) { ad.loadAd(adRequest, adSizes) }
            } else {
                ad.loadAd(adRequest, adSizes)
            }
            if (Log2.loggerCount() > 0) {
                Log2.log(null, "Loading ad for position: ${adSpace.pos} sizes $adSizes and is ad loaded = ${ad.isLoaded}")
            }
        }
    }

    /**
     * Needed for inter ads
     */
    suspend fun loadFullscreenAd(config: DfpConfig, contentUrl: String, activity: Activity): DfpBannerAd {
        // This gate is persisted through FullscreenAdPrefs and only advances when a fullscreen ad
        // actually loads.
        if (!fullscreenAdPrefs.isLoadDue(config.fullscreenFrequency)) throw IllegalStateException("Not enough time since last fullscreen ad load")
        val adPos = config.fullScreenPos ?: throw IllegalStateException("Fullscreen pos is missing")
        // The fullscreen ad is cached under fullScreenPos at DEFAULT_AD_SIZE, so a later call gets
        // the same instance.
        val ad = getOrCreateAd(adPos, DEFAULT_AD_SIZE, contentUrl, activity)
        ad.safeAreaEnabled = true

        // An already-loaded cached ad is returned without checking the interval or marking a new
        // load.
        if (ad.isLoaded) return ad

        val adSpace = buildFullscreenAdSpace(config) ?: throw IllegalStateException("AdSpace is null")
        // Within loadIntervalMillis of the previous load no request would be sent, so this throws
        // before the listener of a load still in flight is replaced.
        if (System.currentTimeMillis() <= lastLoadTimeMillis + loadIntervalMillis) throw IllegalStateException("Not enough time since last ad load")

        // The listener is set before loadAd so that a result delivered during loadAd still reaches
        // it; each branch clears it before resuming so a later callback cannot resume the
        // continuation twice.
        return suspendCoroutine { continuation ->
            ad.listener = object : DfpBannerAd.Listener {
                override fun onBannerFailed(ad: DfpBannerAd, errorCode: String) {
                    ad.listener = null
                    continuation.resumeWithException(IOException("Failed to load ad '${ad.position}' with error code '$errorCode'"))
                }

                override fun onBannerLoaded(ad: DfpBannerAd) {
                    ad.listener = null
                    fullscreenAdPrefs.markLoaded()
                    continuation.resume(ad)
                }
            }

            // The coroutine resumes when this listener gets a result.
            loadAd(ad, adSpace)
            // Records when the request was sent, not when its result arrived.
            lastLoadTimeMillis = System.currentTimeMillis()
        }
    }

    /**
     * Returns the cached ad for the position, or creates and caches a new one.
     */
    fun getOrCreateAd(position: String, size: AdInitialSize?, contentUrl: String, activity: Activity): DfpBannerAd {
        var ad = adsByPosition[position]
        if (ad == null) {
            ad = createAd.invoke(
                position,
                size,
                contentUrl,
                activity,
                excludeKraken
            )
            // The ad unit id is taken from the config current at creation; later updateConfig
            // calls do not change it for cached ads.
            ad.setAdUnitId(dfpConfig?.adUnitId.orEmpty())
            adsByPosition[position] = ad
            // Each new ad is also registered globally; destroyAll clears only this manager's map.
            AdRegistry.ads().add(ad)
        }
        return ad
    }

    /** A feed row's banner: the cached or new ad for the position. */
    fun createBanner(position: String, size: AdInitialSize?, contentUrl: String, activity: Activity): DfpBannerAd =
        getOrCreateAd(position, size, contentUrl, activity)

    /**
     * Call when view is paused: pauses all ad views
     */
    fun pauseAll() {
        for (ad in adsByPosition.values) {
            ad.pause()
        }
    }

    /**
     * Call when view is resumed: resumes all ad views
     */
    fun resumeAll() {
        for (ad in adsByPosition.values) {
            ad.resume()
        }
    }

    // Both values may be null and are read by the next request and the next newly created ad.
    fun updateConfig(dfpConfig: DfpConfig?, articleId: String?) {
        this.dfpConfig = dfpConfig
        this.articleId = articleId
    }

    companion object {
        val DEFAULT_AD_SIZE = AdInitialSize(320, 320)
    }
}
