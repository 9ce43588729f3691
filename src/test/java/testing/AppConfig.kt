package testing

import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceManager
import app.core.BundleSettings
import app.environment.NullDispatcherProvider
import app.menu.RemoteConfigManager
import app.menu.UrlApi
import app.util.FileUtils
import app.util.RawResourceReader
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R

/** The config the app starts with once it was pointed at the local backend (as ServiceModule.getExpConfig). */
fun appConfig(context: Context): ExpConfig {
    LocalBackend.pointAppAt(context)
    return RemoteConfigManager(
        RemoteConfigManager.TARGET_REMOTE_VERSION, context, FileUtils(), RawResourceReader(context.resources),
        R.raw.bundled_remote_config, UrlApi.createApi(LocalBackend.baseUrl + "/", OkHttpClient()),
        BundleSettings(PreferenceManager.getDefaultSharedPreferences(context)), MoshiJsonParser, NullDispatcherProvider
    ).getConfig()
}

/** Runs main-thread work until [done] holds (for jobs the app starts without handing back a Job); 5 s at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
