/*
 * Opens the settings screen through the router, taps rows by their visible text and checks what
 * each tap should cause: a stored preference, a feature flag, a permission request or a night
 * mode. A row is found by laying out the RecyclerView at each adapter position in turn until one
 * of its TextViews matches the label. A separate application subclass writes a dark-mode choice
 * before the app starts, so that the second test can check the saved choice is applied at launch.
 */
package settings

import android.Manifest
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NavigationEvents
import app.core.FeatureFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.startMainScreenController

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class SettingsFragmentTest {

    /** The user had chosen dark mode off in an earlier run. */
    class DarkModeOffEarlier : HostApplication() {
        override fun onCreate() {
            // commit writes before it returns, and it runs before super.onCreate, so the value is
            // stored before the app's own start-up runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_dark_mode", "off").commit()
            super.onCreate()
        }
    }

    private fun MainActivity.openSettings(): RecyclerView {
        router.handleRequest(NavigationEvents.ArticleLink(AppActionLink(Identifier.SETTINGS_APP)))
        // Idling runs the router's fragment transaction, and single() fails if no
        // SettingsFragment, or more than one, is attached.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().getBinding().list
    }

    /** Taps the row whose text is [text], scrolling to it first. */
    private fun RecyclerView.tap(text: Int) {
        val label = context.getString(text)
        // Each position is scrolled to and laid out in turn, because only rows that are bound have
        // view holders.
        for (position in 0 until adapter!!.itemCount) {
            scrollToPosition(position)
            // A frame lays the list out.
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
            // A position that is still not bound after layout is skipped.
            val row = findViewHolderForAdapterPosition(position)?.itemView ?: continue
            // The main looper is idled after the click so that its effect is applied before the
            // caller asserts.
            if (row.findViewsWithText(label)) return row.performClick().let { shadowOf(Looper.getMainLooper()).idle() }
        }
        // This is reached only when no row's text equals the label.
        throw AssertionError("no row $label")
    }

    /**
     * Android's findViewsWithText matches by case-insensitive containment, so the results are
     * filtered down to TextViews whose text equals the label exactly.
     */
    private fun android.view.View.findViewsWithText(label: String) =
        ArrayList<android.view.View>().also { findViewsWithText(it, label, android.view.View.FIND_VIEWS_WITH_TEXT) }.any { (it as? TextView)?.text?.toString() == label }

    @Test
    fun choicesOnTheSettingsScreenTakeEffect() {
        val activity = startMainScreenController().get()
        val prefs = GlobalContext.get().get<SharedPreferences>()
        val list = activity.openSettings()

        // The article history row should switch the stored "article_history_active" flag on.
        list.tap(R.string.article_history_settings_message)
        assertTrue(prefs.getBoolean("article_history_active", false))
        list.tap(R.string.video_autoplay_wifi)
        assertTrue(GlobalContext.get().get<FeatureFlags>().isAutoplayWifiOnly())
        list.tap(R.string.location_hint_message)
        // Tapping the location row should request fine location, which the shadow activity records
        // as its last permission request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.first())
        list.tap(R.string.dark_mode_on)
        assertEquals("on", prefs.getString("pref_dark_mode", null))
        // Choosing dark mode on should both store "on" and set the default night mode to
        // MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    @Config(application = DarkModeOffEarlier::class)
    fun aDarkModeChosenEarlierIsAppliedAtStart() {
        // No tap happens in this test, so the "off" written before start must already be applied
        // as MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
