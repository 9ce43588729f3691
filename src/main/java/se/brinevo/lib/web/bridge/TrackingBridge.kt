/*
 * Builds three JSON strings for web content: ad custom targeting parameters, ad URL parameters
 * carrying the device advertising ID, and analytics tracking metadata. Each builder fills a
 * Moshi-annotated data class from the environment, the feature service and the constructor's
 * lambdas, then serializes it with an adapter that keeps null fields. buildTrackingInfo also
 * consumes the entry-point and push data held in trackerHelper and resets it afterward, so call
 * order matters: that data appears only in the output of the call that reads it.
 */
package se.brinevo.lib.web.bridge

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import app.environment.AppEnvironment
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.meowth.Meowth
import logging.Log2 as Logger
import tracking.TrackingInfo2

/**
 * The lambda parameters are invoked on every build call, so login, subscriber and account values
 * reflect the state at the moment of the call, not at construction.
 */
class TrackingBridge(
    private val config: ExpConfig,
    private val env: AppEnvironment,
    private val meowth: Meowth,
    private val gaClientId: String,
    private val trackerHelper: TrackingInfo2,
    private val isLoggedIn: () -> Boolean,
    private val isSubscriber: () -> Boolean,
    private val userAccountId: () -> String?,
    private val accountSourceType: () -> String?
) {

    /**
     * serializeNulls makes null properties appear as explicit JSON null instead of being dropped,
     * so the web side always sees every key, e.g. "isLoggedIn":null for a logged-out user.
     */
    private val trackingInfoAdapter: JsonAdapter<TrackingInfo> = MoshiJsonParser.jsonAdapter(TrackingInfo::class.java).serializeNulls()
    private val adUrlParamsAdapter: JsonAdapter<AdUrlParams> = MoshiJsonParser.jsonAdapter(AdUrlParams::class.java).serializeNulls()
    private val adCustomParamsAdapter: JsonAdapter<AdCustomParams> = MoshiJsonParser.jsonAdapter(AdCustomParams::class.java).serializeNulls()

    @JsonClass(generateAdapter = true)
    data class AdCustomParams(
        @Json(name = "mobileType") val mobileType: String,
        @Json(name = "useOptimizedPods") val useOptimizedPods: String = "true",
        @Json(name = "mobileTypeShort") val mobileTypeShort: String,
        @Json(name = "device") val device: String,
        @Json(name = "isLoggedIn") val isLoggedIn: String? = null,
        @Json(name = "isPayingCustomer") val isPayingCustomer: String? = null,
        @Json(name = "featureFlags") val featureFlags: String,
        @Json(name = "rc") val rc: String
    )

    /**
     * Login and subscriber flags are either "true" or null, never "false". Feature identifiers are
     * joined with commas, e.g. ["a","b"] gives "a,b", and an empty list gives "". useOptimizedPods
     * is always left at its default "true".
     */
    fun buildAdCustomParams(): String {
        val featureFlagsString = meowth.getActiveFeatureIdentifiers()
        val custom = AdCustomParams(
            mobileType = "exp_nativeapp_" + env.environmentName(),
            mobileTypeShort = env.shortName(),
            device = if (env.isTablet()) "tablet" else "mobile",
            isLoggedIn = if (isLoggedIn()) "true" else null,
            isPayingCustomer = if (isSubscriber()) "true" else null,
            featureFlags = featureFlagsString.joinToString(separator = ","),
            rc = gaClientId
        )

        // buildTrackingInfo resets trackerHelper after reading it, so it is left untouched here.
        val json = adCustomParamsAdapter.toJson(custom)
        // The debug line is written only when at least one logger is registered.
        if (Logger.loggerCount() > 0) {
            Logger.debug(null, "customParams: $json")
        }
        return json
    }

    @JsonClass(generateAdapter = true)
    data class AdUrlParams(
        @Json(name = "msid") val msid: String,
        @Json(name = "an") val an: String,
        @Json(name = "rdid") val rdid: String,
        @Json(name = "idtype") val idtype: String,
        @Json(name = "is_lat") val is_lat: String
    )

    /**
     * getAdvertisingIdInfo blocks and must not be called on the main thread; it can throw when
     * Play services is unavailable, and nothing here catches that.
     */
    fun buildAdUrlParams(context: Context): String {
        val gaidInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

        /**
         * is_lat is "1" when the user has limited ad tracking, otherwise "0"; rdid falls back to a
         * fixed value when the ID is null.
         */
        val urlParams = AdUrlParams(
            msid = "se.brinevo.launcher",
            an = env.environmentName(),
            rdid = gaidInfo.id ?: "00000000-0000-0000-0000-000000000000",
            idtype = "adid",
            is_lat = if (gaidInfo.isLimitAdTrackingEnabled) "1" else "0"
        )

        val json = adUrlParamsAdapter.toJson(urlParams)
        return json
    }

    @JsonClass(generateAdapter = true)
    data class TrackingInfo(
        @Json(name = "gaClientId") val gaClientId: String,
        @Json(name = "gaTrackingId") val gaTrackingId: String,
        @Json(name = "appName") val appName: String,
        @Json(name = "appVersion") val appVersion: String,
        @Json(name = "appMeowthFeatures") val appMeowthFeatures: String? = null,
        @Json(name = "appRemoteConfigVersion") val appRemoteConfigVersion: String,
        @Json(name = "referrer") val appEntryPoint: String,
        @Json(name = "userIdSystem") val userIdSystem: String = "credentials",
        @Json(name = "userAccountId") val userAccountId: String? = "",
        @Json(name = "accountSourceType") val accountSourceType: String? = "",
        @Json(name = "appPushDetails") val appPushDetails: String,
        @Json(name = "appPushId") val appPushId: String
    )

    fun getEnvironmentName(): String {
        return env.environmentName()
    }


    /**
     * This data is sent to the web via JS bridge from Android. The web can use this data to use an analytics adapter
     * to send as a GA "ClientId".
     */
    fun buildTrackingInfo(): String {

        val name = getEnvironmentName()
        val version = env.appVersion().toString()

        // An empty feature list becomes null, serialized as JSON null; otherwise identifiers are
        // joined with "|", e.g. ["x","y"] gives "x|y", unlike the comma separator in
        // buildAdCustomParams.
        val features = meowth.getActiveFeatureIdentifiers().let {
            if (it.isEmpty()) null
            else it.joinToString(separator = "|")
        }

        // Missing content or push tracking yields empty strings rather than nulls.
        val entryPoint = trackerHelper.contentTracking?.entryPoint ?: ""

        val appPushDetails: String = trackerHelper.pushTracking?.data ?: ""
        val appPushId: String = trackerHelper.pushTracking?.pushId ?: ""

        val trackingInfo = TrackingInfo(
            gaClientId = gaClientId,
            gaTrackingId = "YOUR_GA_TRACKING_ID",
            appName = name,
            appVersion = version,
            appMeowthFeatures = features,
            appRemoteConfigVersion = config.version,
            appEntryPoint = entryPoint,
            userAccountId = userAccountId() ?: "",
            accountSourceType = accountSourceType() ?: "",
            appPushDetails = appPushDetails,
            appPushId = appPushId
        )

        // Reset runs only after the entry point and push values have been copied into
        // trackingInfo; moving it earlier would drop them from this result.
        trackerHelper.reset()

        val json = trackingInfoAdapter.toJson(trackingInfo)
        if (Logger.loggerCount() > 0) {
            Logger.debug(null, "tracking metadata: $json")
        }
        return json
    }
}
