/*
 * Runs the home-screen widget against the local test backend. It builds the remote config from
 * that backend, hands it to the widget through Koin, adds one widget and waits for the top
 * headline to appear. It then clicks the widget's button, delivers the resulting broadcast to a
 * fresh provider and checks the activity intent that provider starts. Koin is global, so tearDown
 * stops it before another test starts its own.
 */
package se.brinevo.app_widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.core.BundleSettings
import app.environment.NullDispatcherProvider
import app.menu.RemoteConfigManager
import app.menu.UrlApi
import app.util.FileUtils
import app.util.RawResourceReader
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.launcher.R
import testing.LocalBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpAppWidgetProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        // Without this, the next startKoin in the same JVM would fail because Koin is already
        // started.
        stopKoin()
    }

    @Test
    fun onUpdateShowsTheTopNewsAndATapOpensItsDeepLink() {
        LocalBackend.pointAppAt(context)
        // getConfig is read once here, and the resulting object is the one the widget later gets
        // from Koin.
        val config = RemoteConfigManager(RemoteConfigManager.TARGET_REMOTE_VERSION, context, FileUtils(),
            RawResourceReader(context.resources), R.raw.bundled_remote_config,
            UrlApi.createApi(LocalBackend.baseUrl + "/", OkHttpClient()),
            BundleSettings(PreferenceManager.getDefaultSharedPreferences(context)), MoshiJsonParser, NullDispatcherProvider
        ).getConfig()
        startKoin { modules(module { single { config } }) }

        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // single fails unless exactly one widget id was created.
        val id = manager.createWidgets(ExpAppWidgetProvider::class.java, R.layout.app_widget, 1).single()
        val headline = { manager.getViewFor(id).findViewById<TextView>(R.id.headline).text.toString() }
        // The headline loads asynchronously, so the main looper is advanced in 50 ms steps for up
        // to ten seconds. If the text never arrives, the assert below reports the last one seen.
        val deadline = System.currentTimeMillis() + 10_000
        while (headline() != "City opens its new library by the harbour" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertEquals("City opens its new library by the harbour", headline())

        manager.getViewFor(id).findViewById<android.view.View>(R.id.button).performClick()
        // The click only sends a broadcast, so the test takes the last one sent and hands it to a
        // new provider's onReceive itself.
        val click = shadowOf(context).broadcastIntents.last()
        ExpAppWidgetProvider().onReceive(context, click)
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The deep link swaps the backend's scheme for the app's own and keeps the host and the
        // article path.
        assertEquals("se.brinevo.launcher://" + LocalBackend.baseUrl.substringAfter("://") + "/nyheter/a/a1/city-opens-new-library",
            opened.dataString)
        // The origin extra marks the open as coming from the widget.
        assertEquals("widget", opened.getStringExtra("origin"))
    }
}
