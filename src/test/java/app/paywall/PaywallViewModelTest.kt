/*
 * Checks that a purchase started by a reader who is not signed in waits for sign-up. The
 * provider's sign-up request opens first and nothing is owned yet. Once the test browser answers
 * the auth request, the purchase completes, the paywall closes, and exactly one new order reaches
 * the backend.
 */
package app.paywall

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.openPaywallProducts
import testing.paywallSheet
import testing.startMainScreen
import testing.MONTHLY_PREMIUM
import testing.useStandInStoreSellingMonthlyPremium
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PaywallViewModelTest {

    @Test
    fun anUnsignedReadersPurchaseAsksForAnAccountAndGoesOnOnceSignedIn() {
        val store = useStandInStoreSellingMonthlyPremium().apply { setPaid(MONTHLY_PREMIUM) }
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        // Orders already received are counted first, so the final check counts only this test's
        // order and ignores earlier traffic.
        val orders = LocalBackend.server.received("orders").size
        activity.openPaywallProducts(LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget").getChildAt(0).performClick()

        // Not signed in: nothing is bought yet; the provider's sign-up page opens.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signUp = shadowOf(activity).peekNextStartedActivityForResult().intent
        // The started activity carries an auth intent whose URI has prompt=create; the `!!`
        // unwraps fail the test if the extra or its data is missing.
        assertEquals("create", signUp.getParcelableExtra<Intent>("authIntent")!!.data!!.getQueryParameter("prompt"))
        assertTrue(store.owned.isEmpty())

        // Signed up and back: the purchase goes on and its order reaches the backend.
        Browser.answerAuthRequest(activity)
        waitFor { activity.paywallSheet() == null }
        assertEquals(1, store.owned.size)
        assertEquals(orders + 1, LocalBackend.server.received("orders").size)
    }
}
