package testing

import androidx.startup.InitializationProvider
import io.didomi.sdk.Didomi
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import se.brinevo.lib.MainActivity

/**
 * The main screen started, and the user agreeing to every purpose and vendor in the consent notice; the trackers
 * follow consent from the next resume (as the app gets it when the user comes back).
 */
fun startConsentedMainScreen(): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "se.brinevo.launcher.androidx-startup")
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    Didomi.getInstance().setUserAgreeToAll()
    return controller.pause().resume()
}
