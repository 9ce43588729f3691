package testing

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.CompositionLocal
import app.environment.AppEnvironment
import app.ui.extensions.ClickThrottle
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.EarlierRegistration
import io.didomi.sdk.Didomi
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.brinevo.lib.ExpApplication

/**
 * The app as Robolectric starts it, with the host's part done first: the work of Firebase's init provider
 * (Robolectric starts no content providers), the device's WebView and network, the service that Firebase sessions
 * binds (Robolectric binds nothing by itself), the FCM token of an earlier registration and the config an earlier
 * download left (LocalBackend); a new process holds nothing of an
 * earlier test's app. It runs as a debug build, which lets sign-in talk to the local backend over plain http.
 */
open class HostApplication : ExpApplication() {
    override fun onCreate() {
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        // Online (Robolectric's network has no internet capability by itself).
        val network = getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        bindService("com.google.firebase.sessions.SessionLifecycleService")
        FirebaseApp.initializeApp(this)
        EarlierRegistration.leaveToken(this)
        LocalBackend.pointAppAt(this)
        // The app of an earlier test in this JVM: its Koin, the consent SDK stand-in's instance, a click throttle
        // whose timer went with the earlier main looper, its activities that AppCompat would recreate on a night-mode change.
        stopKoin()
        Didomi::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ClickThrottle.setAllowed(true)
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        super.onCreate()
        val release = GlobalContext.get().get<AppEnvironment>()
        GlobalContext.get().loadModules(listOf(module {
            single { AppEnvironment(release.isTablet(), release.name(), "debug", release.appName, release.versionName, release.versionCode) }
        }), allowOverride = true)
        pointComposeAtThisKoin()
    }

    /** Compose keeps the default of koin-compose's locals for the JVM (the Koin of its first app); this app's replaces it. */
    @OptIn(KoinInternalApi::class)
    private fun pointComposeAtThisKoin() {
        val holderField = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        listOf<Pair<CompositionLocal<*>, () -> Any>>(
            LocalKoinApplication to { GlobalContext.get() }, LocalKoinScope to { GlobalContext.get().scopeRegistry.rootScope }
        ).forEach { (local, current) ->
            val holder = holderField.get(local)
            holder.javaClass.getDeclaredField("current\$delegate").apply { isAccessible = true }.set(holder, lazy(current))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindService(className: String) {
        val serviceClass = Class.forName(className) as Class<Service>
        val binder = Robolectric.buildService(serviceClass).create().get().onBind(Intent(this, serviceClass))
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, serviceClass), binder)
    }
}
