/*
 * Adds a fixed set of device API headers to each request that passes through this OkHttp
 * interceptor, then passes the rebuilt request down the chain. Version, platform name and platform
 * type are fixed when the interceptor is built. The paywall session id and the enabled feature
 * list are read again on each call, so a change shows up on the next request without building a
 * new interceptor.
 */
package se.brinevo.api.gyarados

import okhttp3.Interceptor
import okhttp3.Response
import se.brinevo.api.meowth.Meowth

class DeviceApiInterceptor(
    private val meowth: Meowth,
    private val versionCode: String,
    private val appName: String,
    private val platformType: String,
    private val paywallSessionId: () -> String?
) : Interceptor {

    companion object {
        const val API_TOKEN = "YOUR_DEVICE_API_TOKEN"
        const val HEADER_API_TOKEN = "X-Exp-Device-Token"
        const val HEADER_BN_ID_TOKEN = "X-Bnidtoken"
        const val HEADER_DEVICE_API_APP = "X-Exp-Device-App"
        const val DEVICE_API_APP = "device-api"
        const val HEADER_CLIENT_VERSION = "X-Exp-Device-Client-Version"
        const val HEADER_CLIENT_PLATFORM = "X-Exp-Device-Client-Platform"
        const val HEADER_CLIENT_FEATURES = "X-Exp-Device-Client-EnabledFeatures"
        const val HEADER_CLIENT_PLATFORM_TYPE = "X-Exp-Device-Client-Platform-Type"
        const val SESSION_PAYWALL_ID = "X-Paywall-External-Session-Id"
    }

    /**
     * addHeader appends rather than replaces, so a header already on the incoming request is sent
     * twice, once with each value.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .addHeader(HEADER_API_TOKEN, API_TOKEN)
            .addHeader(HEADER_DEVICE_API_APP, DEVICE_API_APP)
            .addHeader(HEADER_CLIENT_VERSION, versionCode)
            .addHeader(HEADER_CLIENT_PLATFORM, appName)
            .addHeader(HEADER_CLIENT_PLATFORM_TYPE, platformType)

        // The lambda is called once per request, and when it returns null the header is left out
        // entirely.
        paywallSessionId()?.let {
            builder.addHeader(SESSION_PAYWALL_ID, it)
        }

        val activeFeatures = meowth.getActiveForwardApiFeaturesIdentifiers()
        // Identifiers are comma-joined, so ["a", "b"] is sent as "a,b"; an empty list sends no
        // header at all rather than an empty one.
        if (activeFeatures.isNotEmpty()) {
            builder.addHeader(HEADER_CLIENT_FEATURES, activeFeatures.joinToString(","))
        }

        return chain.proceed(builder.build())
    }
}
