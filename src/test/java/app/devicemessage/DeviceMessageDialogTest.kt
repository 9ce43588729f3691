/*
 * Checks how a device message from the local backend is shown. In the first test it pops up as a
 * dialog at start, is recorded as seen in the default SharedPreferences, clears every tab badge,
 * and pushes the next pop-up about a day ahead. In the second test a pop-up time already in the
 * future suppresses the dialog, and only the profile tab's red badge shows. The test shares those
 * preferences with the app, so it can both read what the app wrote and set state before start.
 */
package app.devicemessage

import android.view.View
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.startMainScreen
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DeviceMessageDialogTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext<Context>())

    /**
     * Reads the red badge visibility of each bottom bar child in tab order.
     */
    private fun MainActivity.badges() = (0 until binding.mainBottomBar.childCount)
        .map { binding.mainBottomBar.getChildAt(it).findViewById<View>(R.id.red_badge).visibility }

    @Test
    fun theMessagePopsUpAndOnceSeenItsBadgeGoesAndItWaitsItsHours() {
        val activity = startMainScreen()
        waitFor { activity.supportFragmentManager.fragments.any { it is DeviceMessageDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DeviceMessageDialog>().single()
        assertTrue(dialog.requireArguments().getString("device_api_message")!!.contains("New: listen to The Weekly"))

        waitFor { prefs.getStringSet("redBadgeHistory", null) != null }
        // The seen set holds the single entry "101" for the backend's message.
        assertEquals(setOf("101"), prefs.getStringSet("redBadgeHistory", null))
        waitFor { activity.badges().all { it == View.GONE } }
        assertEquals(List(4) { View.GONE }, activity.badges())
        // The next pop-up time is stored as a string of epoch milliseconds, and it must lie more
        // than 23 hours ahead, leaving slack for the test's own run time.
        val next = prefs.getString("showPopUpTimestamp", "0")!!.toLong()
        assertTrue(next > System.currentTimeMillis() + 23 * 3600_000L)
    }

    @Test
    fun anUnseenMessageWithoutItsPopUpShowsTheRedBadgeOnTheProfileTab() {
        // commit writes synchronously before the activity starts, so the app reads a pop-up time
        // one hour ahead and shows no dialog.
        prefs.edit().putString("showPopUpTimestamp", (System.currentTimeMillis() + 3600_000L).toString()).commit()
        val activity = startMainScreen()
        waitFor { activity.badges()[3] == View.VISIBLE }
        // Only the fourth entry, the profile tab, shows the badge.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE), activity.badges())
        assertTrue(activity.supportFragmentManager.fragments.none { it is DeviceMessageDialog })
    }
}
