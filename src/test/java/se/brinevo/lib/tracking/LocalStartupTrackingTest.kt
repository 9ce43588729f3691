/*
 * Simulates app restarts by building a fresh LocalStartupTracking over the same persistent storage
 * and calling recordStartup each time, with a clock the test moves by hand. The first test checks
 * the first-launch flag, the start count and which timestamps survive a restart. The second test
 * checks that the stored version history is cut to the newest ten versions while the total still
 * counts every start.
 */
package se.brinevo.lib.tracking

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.environment.AppEnvironment
import clock.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalStartupTrackingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * This is a var so that a test can move time between starts; the clock reads it on every call
     * to now().
     */
    private var time = 1_000L
    private val clock = object : Clock() { override fun now() = time }

    // As TrackingModule.provideLocalStartupTracking builds it; a new instance per app start.
    private fun start(versionCode: Int) = LocalStartupTracking(
        AppEnvironment(false, "brinevo", "release", "NewsdeskAndroidHybrid", "9.6.19", versionCode),
        clock, LocalStartupTracking.getPersistentStorage(context)
    ).apply { recordStartup() }

    @Test
    fun countsStartsAcrossRestartsAndKeepsTheInstallDate() {
        assertTrue(start(1).isFirstLaunch())
        // The first start at 1000 sets the install date, and the start at 5000 should move only
        // the latest startup time, so the asserts below can tell the two apart.
        time = 5_000L
        val second = start(1)
        assertFalse(second.isFirstLaunch())
        assertEquals(2, second.getTotalCount())
        assertEquals(1_000L, second.getInstallDate())
        assertEquals(5_000L, second.getLatestStartupTime())
    }

    @Test
    fun keepsTheTenNewestVersions() {
        (1..11).forEach { start(it) }
        val data = LocalStartupTracking.getPersistentStorage(context).load()!!
        // Starts with version codes 1 to 11 should leave only versions 2 to 11 as keys, because
        // the eleventh start drops version 1, yet totalCount is still 11.
        assertEquals((2..11).map { it.toString() }.toSet(), data.versions.keys)
        assertEquals(11, data.totalCount)
    }
}
