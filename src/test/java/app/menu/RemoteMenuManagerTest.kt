/*
 * Checks where the menu comes from. The bundled menu is served until MainActivity's start download
 * writes remoteMenu/remote_menu.json under filesDir, and from then on the downloaded menu is
 * served. With "pref_force_bundled_menu" set, a new manager serves the bundled menu and the file
 * is deleted. The second test points the repository at an unreachable port and checks that the
 * failed download throws nothing uncaught and keeps the bundled menu.
 */
package app.menu

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.article2.ContentRepository
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.DeviceApiService
import testing.HostApplication
import testing.startMainScreen
import testing.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class RemoteMenuManagerTest {

    @Test
    fun theBundledMenuServesUntilTheStartDownloadedOneAndForcingBundledDropsIt() {
        // The manager is taken from Koin before any activity starts, so the first load finds no
        // downloaded file.
        val manager = GlobalContext.get().get<RemoteMenuManager>()
        assertEquals(listOf("Nyheter", "Mer"), manager.loadMenu().items.map { it.listLabel })

        // MainActivity downloads the menu at each start; the next load uses it.
        val activity = startMainScreen()
        val file = File(activity.filesDir, "remoteMenu/remote_menu.json")
        waitFor { file.exists() }
        // The same manager now returns the downloaded labels, so loadMenu reads the file on each
        // call.
        assertEquals(listOf("Sections", "Service"), manager.loadMenu().items.map { it.listLabel })

        // commit writes synchronously, so the flag is stored before the new manager reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_force_bundled_menu", true).commit()
        val forced = RemoteMenuManager(activity, app.util.FileUtils(), app.util.RawResourceReader(activity.resources),
            se.brinevo.launcher.R.raw.bundled_menu, se.brinevo.api.MoshiJsonParser, GlobalContext.get().get(),
            PreferenceManager.getDefaultSharedPreferences(activity), app.environment.NullDispatcherProvider)
        assertEquals(listOf("Nyheter", "Mer"), forced.loadMenu().items.map { it.listLabel })
        // The file is removed some time after loadMenu returns, hence the wait before the check.
        waitFor { !file.exists() }
        assertFalse(file.exists())
    }

    @Test
    fun aMenuDownloadThatFindsNoNetworkKeepsTheMenuAndDoesNotCrash() {
        var crash: Throwable? = null
        // This catches exceptions thrown on any thread that has no handler of its own. crash stays
        // null if the failure is handled.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Nothing listens on port 1 of this machine, so the request fails as it does offline.
        val offline = ContentRepository(DeviceApiService.create("http://127.0.0.1:1/", OkHttpClient(), MoshiJsonParser))
        val manager = RemoteMenuManager(context, app.util.FileUtils(), app.util.RawResourceReader(context.resources),
            se.brinevo.launcher.R.raw.bundled_menu, MoshiJsonParser, offline,
            PreferenceManager.getDefaultSharedPreferences(context), app.environment.NullDispatcherProvider)

        manager.downloadMenu("http://127.0.0.1:1/menu.json")
        // In a passing run this wait ends by timeout, which gives the failed request time to
        // surface any crash.
        waitFor { crash != null }
        assertNull(crash)
        assertEquals(listOf("Nyheter", "Mer"), manager.loadMenu().items.map { it.listLabel })
    }
}
