/*
 * Opens the debug menu on the main screen and waits for its environment buttons to load from the
 * remote config list. It picks "stage", then checks the toast, the config file saved under
 * filesDir, and that BundleSettings still allows downloads. Koin overrides put both config APIs on
 * a client that sends every request to the local backend, keeping its path.
 */
package io

import androidx.recyclerview.widget.RecyclerView
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.core.BundleSettings
import app.debug.DebugViewHolder
import app.menu.RemoteConfigManager
import app.menu.UrlApi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi
import se.brinevo.launcher.R
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreenController
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class DebugMenuEnvironmentsTest {

    @Test
    fun theDebugMenuListsTheEnvironmentsAndSwitchesToStage() {
        // The config hosts resolve to the local backend, as a hosts file would: same path, local server.
        val local = LocalBackend.baseUrl.toHttpUrl()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme(local.scheme).host(local.host).port(local.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        val controller = startMainScreenController()
        // allowOverride replaces any existing definitions of these types, so later Koin lookups
        // get the instances built on the rewriting client.
        GlobalContext.get().loadModules(listOf(module {
            single { RemoteConfigListApi.create("https://remoteconfig.device.example/v6.17/latest/", client) }
            single { UrlApi.createApi("https://remoteconfig.device.newsapp.example/v6.17/latest/android/", client) }
            single {
                RemoteConfigManager(RemoteConfigManager.TARGET_REMOTE_VERSION, get(), get(), get(), R.raw.bundled_remote_config, get(), get(), get(), get())
            }
        }), allowOverride = true)
        val activity = controller.get()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_DEBUG_MENU))
        waitFor { activity.supportFragmentManager.fragments.any { it is DebugMenuFragment && it.view != null } }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<DebugMenuFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.list)
        // Scrolls to each position and waits for its holder, because a RecyclerView only binds
        // rows near the screen. mapNotNull drops rows that are not ButtonViewHolder.
        fun buttons() = (0 until list.adapter!!.itemCount).mapNotNull { i ->
            list.scrollToPosition(i)
            waitFor { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i) as? DebugViewHolder.ButtonViewHolder
        }
        // The environment buttons arrive after the menu is shown, so the test waits until "stage"
        // is among them before reading the list.
        waitFor { buttons().any { it.binding.button.text == "stage" } }
        // Only the last three buttons are compared, in adapter order. The "✓ " prefix marks the
        // environment in use, which is prod before the switch.
        assertEquals(listOf("✓ prod", "stage", "Force bundled"), buttons().map { it.binding.button.text.toString() }.takeLast(3))

        buttons().first { it.binding.button.text == "stage" }.itemView.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Config updated (stage). Restarting the app...", ShadowToast.getTextOfLatestToast())
        // The stage config is saved for the next start, and that start downloads none over it.
        val saved = File(activity.filesDir, "remoteConfigs/${RemoteConfigManager.TARGET_REMOTE_VERSION}/remote_config.json")
        assertEquals("stage", MoshiJsonParser.fromJson(ExpConfig::class.java, saved.readText())!!.environment)
        assertFalse(GlobalContext.get().get<BundleSettings>().disableDownload)
        // Closing the menu's screen ends its restart (the process exit) before it runs.
        controller.pause().stop().destroy()
    }
}
