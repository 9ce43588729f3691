/*
 * Drives the debug menu opened on the main screen. A settings switch writes its shared preference,
 * and the feature-flag override switch moves FeatureFlags off the downloaded list. A flag switch
 * then turns one flag back on, and the open-link input navigates to a tag page on the local
 * backend. Rows are found by scrolling each position into view and testing its bound holder.
 */
package io

import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.core.FeatureFlags
import app.debug.DebugItem
import app.debug.DebugViewHolder
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DebugMenuFragmentTest {

    /** The first row [match] accepts, scrolled into view as a user would. */
    private inline fun <reified T : RecyclerView.ViewHolder> RecyclerView.row(crossinline match: (T) -> Boolean): T =
        (0 until adapter!!.itemCount).firstNotNullOf { i ->
            scrollToPosition(i)
            // The holder exists only once the scrolled-to row is bound. firstNotNullOf throws
            // NoSuchElementException if no row of type T matches.
            waitFor { findViewHolderForAdapterPosition(i) != null }
            (findViewHolderForAdapterPosition(i) as? T)?.takeIf { match(it) }
        }

    @Test
    fun theDebugMenuSwitchesSettingsOverridesFlagsAndOpensALink() {
        val activity = startMainScreen()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val flags = GlobalContext.get().get<FeatureFlags>()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_DEBUG_MENU))
        waitFor { activity.supportFragmentManager.fragments.any { it is DebugMenuFragment && it.view != null } }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<DebugMenuFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.list)
        // Matches the switch's title text exactly, so a title change in the menu breaks the
        // lookup.
        fun switch(title: String) = list.row<DebugViewHolder.SwitchViewHolder> { it.binding.switchTitle.text == title }

        switch("Show preload debug info").itemView.performClick()
        // The preference starts unset (default false), so true shows the click wrote it.
        assertTrue(prefs.getBoolean("activate_preload_debug", false))

        // Overriding: the flags follow the menu's switches (off until switched on), not the downloaded list.
        assertTrue(flags.isGoogleSearchActive())
        switch("Allow overriding feature flags").itemView.performClick()
        // After overriding is switched on, GOOGLE_SEARCH reads false until its own switch is
        // clicked on the next line.
        assertFalse(flags.isGoogleSearchActive())
        switch("GOOGLE_SEARCH").itemView.performClick()
        assertTrue(flags.isGoogleSearchActive())

        // The input row is found by its input type, not by its label text.
        val openLink = list.row<DebugViewHolder.InputViewHolder> { it.type() == DebugItem.InputItem.InputType.OPEN_LINK }
        openLink.binding.inputField.setText("${LocalBackend.baseUrl}/tagg/running")
        openLink.itemView.findViewById<View>(R.id.submit_button).performClick()
        // waitForPage yields the shown TagPageFragment or null, so a missing page fails on the URL
        // comparison.
        assertEquals("${LocalBackend.baseUrl}/tagg/running", activity.waitForPage<TagPageFragment>()?.url)
    }
}
