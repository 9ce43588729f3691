/*
 * Starts Meowth, the feature-flag client, the way the app's service module builds it, and checks
 * which flags result from a user segment, a purchased product, a saved download or the debug
 * override. start sets the cookie's segment before constructing Meowth, so the load sees it. It
 * then blocks until setFeatures has finished, so results can be read at once. Prefs written in a
 * test stay for every later start in that test, so the order of writes and starts matters.
 */
package se.brinevo.api.meowth

import android.app.Application
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.environment.CookieStore
import app.environment.NullDispatcherProvider
import app.util.FileUtils
import app.util.RawResourceReader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.launcher.R
import testing.appConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeowthTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val config = appConfig(context)
    /**
     * Built on the same default preferences the tests edit, so segment writes and pref edits meet
     * in one place.
     */
    private val cookie = CookieStore(prefs, CookieManager.getInstance(), config)

    // As ServiceModule.createMeowthApiService/createMeowth build them; waits for the initial load.
    private fun start(segment: Int): Meowth {
        cookie.segment = segment
        val url = config.endpoints.meowthUrl
        // The API client gets the Meowth URL with its path cut off, leaving scheme and host, while
        // Meowth itself keeps the full URL.
        val api = MeowthApiService.create(url.replace(Uri.parse(url).path ?: "", ""), OkHttpClient(), MoshiJsonParser)
        return Meowth(api, url, context, cookie, false, NullDispatcherProvider, FileUtils(), MoshiJsonParser,
            RawResourceReader(context.resources), R.raw.bundled_meowth).also { runBlocking { it.setFeatures().join() } }
    }

    @Test
    fun bundledFeaturesFollowSegmentVersionAndPurchasedOverrides() {
        // Segment 5 gets exactly these four bundled flags; the comparison is by set, so order
        // doesn't matter.
        assertEquals(setOf("google_search", "new_onboarding", "performance_measurement", "prefetch_articles_active"),
            start(5).getActiveFeatureIdentifiers())
        // Segment 50 falls outside the bundled targeting of performance_measurement.
        assertFalse(start(50).isFeatureActive("performance_measurement"))

        // apply updates the in-memory preferences at once, so the next start already sees the
        // premium product.
        prefs.edit().putStringSet("entitlement_products", setOf("premium")).apply()
        assertTrue(start(50).isFeatureActive("plus_allt_button"))
        // Owning the product also leaves the override cookie value 100 in preferences.
        assertEquals(100, prefs.getInt("meowth_override_cookie", 0))
    }

    @Test
    fun aDownloadedListReplacesTheBundledOneAtTheNextStart() {
        // This first start only downloads and saves the remote list; its own flags are not
        // checked.
        runBlocking { start(5).fetchAndSaveRemoteFeatures().join() }
        // A second start loads the saved list instead of the bundled one.
        val next = start(5)
        assertEquals(setOf("google_search", "new_article_view"), next.getActiveForwardApiFeaturesIdentifiers())
        // Under the downloaded list, both disable_gzip and plus_allt_button are off.
        assertFalse(next.isFeatureActive("disable_gzip"))
        assertFalse(next.isFeatureActive("plus_allt_button"))
    }

    @Test
    fun theDebugOverrideServesOnlyTheSwitchedOnFlags() {
        // The override switch plus one flag's own boolean key turn on debug mode with only that
        // flag listed.
        prefs.edit().putBoolean("pref_override_meowth", true).putBoolean("disable_gzip", true).apply()
        val meowth = start(5)
        assertEquals(setOf("disable_gzip"), meowth.getActiveFeatureIdentifiers())
        assertEquals(setOf("disable_gzip"), meowth.getActiveForwardApiFeaturesIdentifiers())
        // isFeatureActive still answers true for google_search under the override, although it is
        // in neither identifier set.
        assertTrue(meowth.isFeatureActive("google_search"))
    }

    @Test
    fun aVersionBoundWithFewerPartsCountsItsMissingPartsAsZero() {
        // "9.6" counts as 9.6.0, so 9.6.19 is greater, while 9.6.0 is equal and therefore not
        // greater.
        assertTrue(ExpSemver.isVersionGreaterThan("9.6.19", "9.6"))
        assertFalse(ExpSemver.isVersionGreaterThan("9.6.0", "9.6"))
    }
}
