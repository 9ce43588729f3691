/*
 * Checks FullscreenAdPrefs' rule for when a load is due, using a clock the test moves by hand. It
 * also checks that the rule holds for a new instance over the same preferences.
 */
package ads.banner

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import clock.Clock
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullscreenAdPrefsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Time is set by the test and starts at a fixed millisecond value.
     */
    private val clock = object : Clock() {
        var time = 1_700_000_000_000L
        override fun now() = time
    }

    @Test
    fun aFullscreenAdIsDueOnlyOnceTheFrequencyHasPassedSinceTheLastLoad() {
        val prefs = FullscreenAdPrefs(PreferenceManager.getDefaultSharedPreferences(context), clock)
        assertTrue(prefs.isLoadDue(600))

        prefs.markLoaded()
        // Exactly 600 000 ms after the load, a 600 s frequency is not yet due: the boundary counts
        // as not passed.
        clock.time += 600_000
        assertFalse(prefs.isLoadDue(600))

        // The stored time is read back by a new instance, as after a restart.
        val next = FullscreenAdPrefs(PreferenceManager.getDefaultSharedPreferences(context), clock)
        clock.time += 1
        // At 600 001 ms, the 600 s frequency has passed but a 601 s one has not.
        assertTrue(next.isLoadDue(600))
        assertFalse(next.isLoadDue(601))
    }
}
