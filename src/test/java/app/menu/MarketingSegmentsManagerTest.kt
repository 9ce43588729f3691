/*
 * Checks that MarketingSegmentsManager fetches the client's segments when none are stored. It also
 * checks that stored segments younger than four hours are kept and older ones are fetched again.
 * stored writes a segment set and a timestamp set ageHours back into the default preferences the
 * manager reads, so a test can set the cache age directly.
 */
package app.menu

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.environment.NullDispatcherProvider
import clock.Clock
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.marketingsegments.MarketingSegmentsApi
import testing.appConfig
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketingSegmentsManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    // As AppModule.provideDeliveranceTracking builds it.
    private val api = MarketingSegmentsApi.create(appConfig(context).endpoints.deliveranceUrl, OkHttpClient(), "test-agent")

    /**
     * Each call builds a new manager over the same preferences, so managers share one cache.
     */
    private fun start() = MarketingSegmentsManager(
        prefs, api, "test-client", NullDispatcherProvider, emptyMap(), Clock(), context.packageName
    )

    /**
     * apply updates the in-memory preferences at once, so a manager built right after sees these
     * values.
     */
    private fun stored(segments: Set<String>, ageHours: Long) = prefs.edit()
        .putStringSet(MarketingSegmentsManager.MARKETING_SEGMENTS, segments)
        .putLong(MarketingSegmentsManager.MARKETING_SEGMENTS_TIMESTAMP_PREF, System.currentTimeMillis() - Clock.hoursToMillis(ageHours.toInt()))
        .apply()

    @Test
    fun firstRunFetchesTheClientsSegments() {
        val manager = start().apply { refreshIfStale() }
        waitFor { manager.getCachedSegments().isNotEmpty() }
        assertEquals(setOf("sport_fan", "night_reader"), manager.getCachedSegments().toSet())
        // A successful fetch also records its time.
        assertTrue(prefs.getLong(MarketingSegmentsManager.MARKETING_SEGMENTS_TIMESTAMP_PREF, 0) > 0)
    }

    @Test
    fun segmentsYoungerThanFourHoursAreKeptAndOlderOnesRefreshed() {
        stored(setOf("old"), 1)
        val manager = start().apply { refreshIfStale() }
        // An idle main looper right after the call is taken as proof that no refresh was started
        // for a one-hour-old cache.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
        assertEquals(listOf("old"), manager.getCachedSegments())

        // Five hours is past the four-hour limit, so a second manager refetches. The first manager
        // then reports the new set, which means it reads the shared preferences rather than a copy
        // it took when built.
        stored(setOf("old"), 5)
        start().refreshIfStale()
        waitFor { manager.getCachedSegments() != listOf("old") }
        assertEquals(setOf("sport_fan", "night_reader"), manager.getCachedSegments().toSet())
    }
}
