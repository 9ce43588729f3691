/*
 * Calls the JavaScript bridge's methods as a page would and checks what each call does to the
 * running main screen. The page helper runs each call on its own thread, waits for it, idles the
 * main looper so that work posted there runs, and then rethrows any exception from the call. The
 * first test walks in order through sections, the menu, the paywall, sharing, sign-in, fullscreen
 * and the consent settings. The second test compares the identifier and the tracking JSON with the
 * app's environment and config.
 */
package se.brinevo.lib.web.bridge

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.WindowManager
import app.discover.MenuFragment
import app.environment.AppEnvironment
import app.paywall.PaywallBottomSheet
import app.section.WebPageFragment
import io.didomi.sdk.Didomi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.MainActivity
import testing.HostApplication
import testing.LocalBackend
import testing.startMainScreen
import testing.waitFor
import kotlin.concurrent.thread

/** The calls a page makes on `expNative`; a page calls on the WebView's bridge thread, not the main thread. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class ExpJsBridgeTest {
    private lateinit var activity: MainActivity
    /**
     * The bridge is looked up in Koin on each use, so it is read only after the main screen has
     * started.
     */
    private val bridge get() = GlobalContext.get().get<ExpJsBridge>()

    private fun <T> page(call: ExpJsBridge.() -> T): T {
        var result: Result<T>? = null
        // runCatching keeps a thrown exception in result so that it can be rethrown on the test
        // thread, and join waits until the call has ended.
        thread { result = runCatching { bridge.call() } }.join()
        shadowOf(Looper.getMainLooper()).idle()
        return result!!.getOrThrow()
    }

    /**
     * Returns the newest attached fragment of type F, or null when there is none.
     */
    private inline fun <reified F> shown() = activity.supportFragmentManager.fragments.filterIsInstance<F>().lastOrNull()

    @Test
    fun pageCallsOpenSectionsMenusPaywallLoginShareFullscreenAndConsentSettings() {
        // The device has a browser, in which sign-in opens the provider's page.
        val browser = ComponentName("test.browser", "test.browser.Main")
        // A browser activity that handles VIEW intents for http and https links is installed, so
        // that sign-in has an app to open.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
            })
        }
        activity = startMainScreen()
        val sport = LocalBackend.baseUrl + "/sport/"
        page { sectionNavigation(sport) }
        waitFor { shown<WebPageFragment>()?.url == sport }
        assertEquals(sport, shown<WebPageFragment>()?.url)

        page { hamburgerMenuOpen() }
        waitFor { shown<MenuFragment>() != null }
        page { showNativePaywall("$sport#premium") }
        waitFor { shown<PaywallBottomSheet>() != null }
        // The paywall sheet should receive the page's URL, fragment included, in its "url"
        // argument.
        assertEquals("$sport#premium", shown<PaywallBottomSheet>()?.arguments?.getString("url"))

        page { shareViaEmail("Sport", sport) }
        val share = shadowOf(activity).nextStartedActivity
        // The share should go out as a chooser whose wrapped intent carries the URL in its text;
        // the intent's string serves as the failure message.
        assertTrue(share.toString(), share.action == Intent.ACTION_CHOOSER && sport in share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!)

        page { loginWithBrinevoAccount() }
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The started activity carries the browser intent in its "authIntent" extra, and that
        // intent's data should be the authorize URL on the local backend.
        val login = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>("authIntent")!!.data.toString()
        assertTrue(login, login.startsWith(LocalBackend.baseUrl + "/oidc/authorize"))

        page { enterFullscreen() }
        // Fullscreen is checked through the FLAG_FULLSCREEN bit in the window's attributes.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        page { openCmpSettings() }
        assertTrue(Didomi.getInstance().isPreferencesVisible)
    }

    @Test
    fun pageReadsTheAppIdentifierAndTrackingInfo() {
        activity = startMainScreen()
        val env = GlobalContext.get().get<AppEnvironment>()
        // appIdentifier should equal the environment name, and the tracking JSON should repeat
        // that name as appName.
        assertEquals(env.environmentName(), page { appIdentifier() })
        val info = JSONObject(page { getTrackingInfo() })
        assertEquals(env.environmentName(), info.getString("appName"))
        assertEquals(GlobalContext.get().get<ExpConfig>().version, info.getString("appRemoteConfigVersion"))
        // For these two keys only their presence is checked, not their values.
        assertTrue(info.has("appMeowthFeatures") && info.has("gaClientId"))
    }
}
