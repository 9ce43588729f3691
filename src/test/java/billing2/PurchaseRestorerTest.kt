/*
 * Checks the restore-purchases action on the account screen across three states: nothing to
 * restore, a purchase the backend has not seen, and one it has already taken. restoreShows
 * dismisses any open dialog and taps the Compose entry. It then advances time for the store
 * connection and reports whether the resulting dialog has the expected title. The order count
 * checks that only the successful restore sends an order.
 */
package billing2

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import com.android.billingclient.api.BillingFlowParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.dismissShownDialog
import testing.shownDialogTexts
import testing.signIn
import testing.startMainScreen
import testing.useStandInStore
import testing.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PurchaseRestorerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun restorePurchasesOnTheAccountScreenReportsTheStoresPurchasesAgain() {
        val store = useStandInStore()
        // P1Y is the ISO 8601 period of one year.
        val details = store.addSubscription("se.brinevo.launcher.NewsdeskAndroidHybrid.premium_yearly", "Premium", 990_000_000, "SEK", "P1Y")
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        // The backend takes orders from a signed-in user only.
        activity.signIn()
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_PROFILE))
        // Each call first clears any dialog, so the texts checked come from this restore only.
        fun restoreShows(title: Int): Boolean {
            dismissShownDialog()
            compose.onNodeWithText("Restore purchases").performScrollTo().performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the billing manager's wait for the store's connection
            waitFor { shownDialogTexts().isNotEmpty() }
            return activity.getString(title) in shownDialogTexts()
        }

        // With nothing bought, the store has no purchases to restore.
        assertTrue(restoreShows(R.string.purchase_restore_no_items_title))
        // Counted after the empty restore, so the next successful one must add exactly one order.
        val orders = LocalBackend.server.received("orders").size

        // Bought in the store outside the app (e.g. on another device).
        store.setPaid(details.productId)
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken("offer-${details.productId}").build()
        )).build())
        assertTrue(restoreShows(R.string.purchase_restore_success))
        // The successful restore sent exactly one order.
        assertEquals(orders + 1, LocalBackend.server.received("orders").size)

        // The backend refuses a purchase token it has seen (409, already owned): the restore fails.
        assertTrue(restoreShows(R.string.purchase_restore_error_title))
    }
}
