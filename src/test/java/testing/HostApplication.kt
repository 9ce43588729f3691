package testing

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import io.didomi.sdk.Didomi
import com.google.firebase.messaging.EarlierRegistration
import androidx.compose.runtime.CompositionLocal
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.environment.AppEnvironment
import se.brinevo.lib.ExpApplication

/**
 * The app as Robolectric starts it, with the host's part done first: the work of Firebase's init provider
 * (Robolectric starts no content providers), the device's WebView, the service that Firebase sessions binds (Robolectric binds
 * nothing by itself) and the config an earlier download left (LocalBackend). It runs as a debug build, which
 * lets sign-in talk to the local backend over plain http.
 */
open class HostApplication : ExpApplication() {
    override fun onCreate() {
        // A real process starts with no Koin and no consent SDK; Robolectric keeps the last test's in its shared
        // sandbox, and Compose keeps the Koin it first found as its default.
        stopKoin()
        forgetComposeKoin()
        Didomi::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        bindService("com.google.firebase.sessions.SessionLifecycleService")
        FirebaseApp.initializeApp(this)
        EarlierRegistration.leaveToken(this)
        LocalBackend.pointAppAt(this)
        super.onCreate()
        val release = GlobalContext.get().get<AppEnvironment>()
        GlobalContext.get().loadModules(listOf(module {
            single { AppEnvironment(release.isTablet(), release.name(), "debug", release.appName, release.versionName, release.versionCode) }
        }), allowOverride = true)
    }

    @OptIn(KoinInternalApi::class)
    private fun forgetComposeKoin() {
        val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
        val default = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        default.set(LocalKoinScope, holder.newInstance({ GlobalContext.get().scopeRegistry.rootScope }))
        default.set(LocalKoinApplication, holder.newInstance({ GlobalContext.get() }))
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindService(className: String) {
        val serviceClass = Class.forName(className) as Class<Service>
        val binder = Robolectric.buildService(serviceClass).create().get().onBind(Intent(this, serviceClass))
        shadowOf(this).setComponentNameAndServiceForBindService(ComponentName(this, serviceClass), binder)
    }
}
