/*
 * Checks which config RemoteConfigManager serves. It serves the bundled config until a downloaded
 * one exists and a new manager starts, and the bundled one again when forceBundled is set. start
 * builds a manager over the same settings, the bundled raw resource and the local backend, so each
 * call acts like a fresh app start sharing stored state.
 */
package app.menu

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.core.BundleSettings
import app.environment.NullDispatcherProvider
import app.util.FileUtils
import app.util.RawResourceReader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.launcher.R
import testing.LocalBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = BundleSettings(PreferenceManager.getDefaultSharedPreferences(context))

    private fun start() = RemoteConfigManager(
        RemoteConfigManager.TARGET_REMOTE_VERSION, context, FileUtils(), RawResourceReader(context.resources),
        R.raw.bundled_remote_config, UrlApi.createApi(LocalBackend.baseUrl + "/", OkHttpClient()), settings,
        MoshiJsonParser, NullDispatcherProvider
    )

    @Test
    fun usesTheBundledConfigUntilADownloadedOneIsThereAtTheNextStart() {
        val first = start()
        assertEquals("6.17.0-bundled", first.getConfig().version)

        // fetchConfig returns a job that join waits on, and the two empty lambdas are its
        // callbacks. After the download, the same manager still reports the bundled version, so a
        // download only takes effect in a manager built later.
        runBlocking { first.fetchConfig(LocalBackend.baseUrl + "/v6.17/latest/android/stage/app_config.json", {}, {}).join() }
        assertEquals("6.17.0-bundled", first.getConfig().version)

        val next = start().getConfig()
        // The "stage" environment and a device API url on the local backend identify the
        // downloaded config.
        assertEquals("stage", next.environment)
        assertTrue(next.endpoints.deviceApiUrl.startsWith(LocalBackend.baseUrl))
    }

    @Test
    fun forceBundledOverridesADownloadedConfig() {
        runBlocking { start().fetchConfig(LocalBackend.baseUrl + "/v6.17/latest/android/stage/app_config.json", {}, {}).join() }
        settings.forceBundled = true
        // The flag is set after a download exists, and the bundled config's "prod" still wins.
        assertEquals("prod", start().getConfig().environment)
    }
}
