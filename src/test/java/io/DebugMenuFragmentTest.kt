package io

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.debug.DebugItem
import app.debug.DebugViewHolder
import app.tagpage.TagPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
// A tall screen, so the menu's first rows are all laid out.
@Config(application = HostApplication::class, qualifiers = "h1500dp")
class DebugMenuFragmentTest {

    @Test
    fun theDebugMenuSwitchesASettingAndOpensALink() {
        val activity = startMainScreen()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_DEBUG_MENU))
        waitFor { activity.supportFragmentManager.fragments.any { it is DebugMenuFragment && it.view != null } }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<DebugMenuFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount > 10 }
        fun rows() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }

        val preload = rows().filterIsInstance<DebugViewHolder.SwitchViewHolder>()
            .single { it.binding.switchTitle.text == "Show preload debug info" }
        preload.itemView.performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("activate_preload_debug", false))

        val openLink = rows().filterIsInstance<DebugViewHolder.InputViewHolder>()
            .single { it.type() == DebugItem.InputItem.InputType.OPEN_LINK }
        openLink.binding.inputField.setText("${LocalBackend.baseUrl}/tagg/running")
        openLink.itemView.findViewById<android.view.View>(R.id.submit_button).performClick()
        assertEquals("${LocalBackend.baseUrl}/tagg/running", activity.waitForPage<TagPageFragment>()?.url)
    }
}
