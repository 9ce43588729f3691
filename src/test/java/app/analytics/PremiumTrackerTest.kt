/*
 * Runs a paywall purchase from the article's product list, with a store that already holds the
 * monthly premium as paid, and checks the tracking hit for it. The hit is first found in the
 * tracker's shared-preferences queue. Only after the activity stops does it reach the local
 * backend, where its event, transaction and product parameters are checked.
 */
package app.analytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.openPaywallProducts
import testing.paywallSheet
import testing.signIn
import testing.startMainScreenController
import testing.MONTHLY_PREMIUM
import testing.useStandInStoreSellingMonthlyPremium
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PremiumTrackerTest {

    @Test
    fun aPaywallPurchaseIsTrackedAsCompleteWithItsOrderAndPrice() {
        val store = useStandInStoreSellingMonthlyPremium().apply { setPaid(MONTHLY_PREMIUM) }
        Browser.install(ApplicationProvider.getApplicationContext())
        val controller = startMainScreenController()
        val activity = controller.get()
        activity.signIn()
        // Clicking the first product starts the purchase; the paywall sheet closing marks it done.
        activity.openPaywallProducts(LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget").getChildAt(0).performClick()
        waitFor { activity.paywallSheet() == null }
        // single() asserts exactly one owned purchase, whose order id ties the hit to this
        // purchase.
        val orderId = store.owned.single().orderId!!

        // The hit waits in the tracker's queue (stored off the main thread) until the app stops.
        val stored = activity.getSharedPreferences("reynolds_tracking", Context.MODE_PRIVATE)
        waitFor { stored.all.toString().let { orderId in it && "purchase+complete" in it } }
        controller.pause().stop()
        // Requests may carry several hits, one per line. The wanted line has both the
        // completed-purchase action and this order id.
        fun hit() = LocalBackend.server.received("reynolds").flatMap { it.lines() }.firstOrNull { "&ea=purchase+complete" in it && "&ti=$orderId" in it }
        waitFor { hit() != null }
        val hit = hit().orEmpty()
        // The hit text is the failure message, so a mismatch shows the whole hit. The price 9.0
        // appears both as transaction revenue and as product price.
        assertTrue(hit, "&ec=premium&ea=purchase+complete&el=purchase" in hit && "&pa=purchase&" in hit && "&tr=9.0" in hit)
        assertTrue(hit, "&pr1nm=Brinevo+Premium+Premium" in hit && "&pr1pr=9.0" in hit)
    }
}
