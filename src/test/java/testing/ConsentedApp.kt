package testing

import io.didomi.sdk.Didomi
import org.robolectric.android.controller.ActivityController
import se.brinevo.lib.MainActivity

/**
 * The main screen started, and the user agreeing to every purpose and vendor in the consent notice; the trackers
 * follow consent from the next resume (as the app gets it when the user comes back).
 */
fun startConsentedMainScreen(): ActivityController<MainActivity> {
    val controller = launchApp(waitForFlags = false)
    Didomi.getInstance().setUserAgreeToAll()
    return controller.pause().resume()
}
