package app.menu

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.HostApplication
import testing.startMainScreen
import testing.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class RemoteMenuManagerTest {

    @Test
    fun theBundledMenuServesUntilTheStartDownloadedOneAndForcingBundledDropsIt() {
        val manager = GlobalContext.get().get<RemoteMenuManager>()
        assertEquals(listOf("Nyheter", "Mer"), manager.loadMenu().items.map { it.listLabel })

        // MainActivity downloads the menu at each start; the next load uses it.
        val activity = startMainScreen()
        val file = File(activity.filesDir, "remoteMenu/remote_menu.json")
        waitFor { file.exists() }
        assertEquals(listOf("Sections", "Service"), manager.loadMenu().items.map { it.listLabel })

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_force_bundled_menu", true).commit()
        val forced = RemoteMenuManager(activity, app.util.FileUtils(), app.util.RawResourceReader(activity.resources),
            se.brinevo.launcher.R.raw.bundled_menu, se.brinevo.api.MoshiJsonParser, GlobalContext.get().get(),
            PreferenceManager.getDefaultSharedPreferences(activity), app.environment.NullDispatcherProvider)
        assertEquals(listOf("Nyheter", "Mer"), forced.loadMenu().items.map { it.listLabel })
        waitFor { !file.exists() }
        assertFalse(file.exists())
    }
}
