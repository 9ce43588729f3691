/*
 * Calls DeviceApiService on the configured device API URL with DeviceApiInterceptor added. A
 * network interceptor records the headers each request carries as it goes out. The tests check the
 * client version and features headers on a section fetch, that the query map can be left out, and
 * that a premium article includes a Paywall item.
 */
package se.brinevo.api.gyarados

import android.app.Application
import android.content.Context
import android.webkit.CookieManager
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.environment.AppEnvironment
import app.environment.CookieStore
import app.environment.NullDispatcherProvider
import app.util.FileUtils
import app.util.RawResourceReader
import kotlinx.coroutines.runBlocking
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.article.items.Paywall
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.meowth.MeowthApiService
import se.brinevo.launcher.R
import testing.appConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceApiServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val config = appConfig(context)
    /**
     * One entry per request that reaches the network. OkHttp runs application interceptors such as
     * DeviceApiInterceptor first, so these headers include the ones it adds.
     */
    private val sent = mutableListOf<Headers>()

    // As ServiceModule.createDeviceApiInterceptor/createDeviceApiService build them, on the bundled feature list;
    // called as ContentRepository.fetchSection/fetchArticle call it (path, query map, session token).
    private val service: DeviceApiService by lazy {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val cookie = CookieStore(prefs, CookieManager.getInstance(), config).apply { segment = 5 }
        val meowth = Meowth(MeowthApiService.create(config.endpoints.deviceApiUrl, OkHttpClient(), MoshiJsonParser),
            config.endpoints.meowthUrl, context, cookie, false, NullDispatcherProvider, FileUtils(), MoshiJsonParser,
            RawResourceReader(context.resources), R.raw.bundled_meowth)
        // join waits until the feature list is set, so the first request's features header
        // ("google_search" in the first test) does not depend on timing.
        runBlocking { meowth.setFeatures().join() }
        val env = AppEnvironment(false, "brinevo", "release", "NewsdeskAndroidHybrid", "9.6.19", 10000264)
        // The last argument's lambda always yields null; the first test checks that
        // SESSION_PAYWALL_ID is absent.
        val interceptor = DeviceApiInterceptor(meowth, env.getAppVersion(), env.getAppId(), "mobile") { null }
        val base = OkHttpClient.Builder().addNetworkInterceptor { sent += it.request().headers; it.proceed(it.request()) }.build()
        // newBuilder keeps the recording network interceptor and adds DeviceApiInterceptor as an
        // application interceptor.
        DeviceApiService.create(config.endpoints.deviceApiUrl, base.newBuilder().addInterceptor(interceptor).build(), MoshiJsonParser)
    }

    @Test
    fun fetchesASectionWithTheDeviceHeaders() {
        // A null session token and an empty query map; single() below requires that this fetch
        // sent exactly one request.
        val section = runBlocking { service.fetchSection("/sport/", emptyMap(), null) }.body()!!
        assertTrue(section.linkUrl.endsWith("/sport/"))
        assertTrue(section.column.widgets.isNotEmpty())
        val headers = sent.single()
        assertEquals("9.6.19", headers[DeviceApiInterceptor.HEADER_CLIENT_VERSION])
        assertEquals("google_search", headers[DeviceApiInterceptor.HEADER_CLIENT_FEATURES])
        assertNull(headers[DeviceApiInterceptor.SESSION_PAYWALL_ID])
    }

    @Test
    fun aSectionAskedForWithoutAQueryMapIsFetched() {
        // The query map argument is left out, so its default is used; only success is checked.
        assertTrue(runBlocking { service.fetchSection("/sport/", bnIdToken = null) }.isSuccessful)
    }

    @Test
    fun aPremiumArticleComesWithItsPaywall() {
        val article = runBlocking { service.fetchArticle("/nyheter/a/a2/inside-the-new-budget", emptyMap(), null) }.body()!!
        assertEquals("Inside the new city budget", article.headline)
        assertTrue(article.isPremium)
        assertTrue(article.items.any { it is Paywall })
    }
}
