package app.paywall

import android.content.DialogInterface
import account.AccountFragment
import androidx.appcompat.app.AlertDialog
import app.article.ArticleFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.openPaywallProducts
import testing.paywallSheet
import testing.shownDialogTexts
import testing.signIn
import testing.startMainScreen
import testing.MONTHLY_PREMIUM
import testing.useStandInStoreSellingMonthlyPremium
import testing.waitFor
import testing.waitForPage

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PaywallControllerTest {
    /**
     * A getter, so the URL is built from LocalBackend.baseUrl on each read rather than once when
     * the test class is created.
     */
    private val article get() = LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget"

    /**
     * Presses a button of the latest dialog Robolectric recorded; `which` is a
     * DialogInterface.BUTTON_* constant, and the cast fails the test if that dialog is not an
     * AlertDialog.
     */
    private fun clickDialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    @Test
    fun aSubscriptionLinkedBeforeOffersContactSupportWhichOpensTheSupportPage() {
        useStandInStoreSellingMonthlyPremium().setPaid(MONTHLY_PREMIUM)
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        activity.signIn()
        activity.openPaywallProducts(article).getChildAt(0).performClick()
        // The first purchase is done once the paywall sheet has closed.
        waitFor { activity.paywallSheet() == null }

        // Bought again: the store hands over the subscription it sold, whose token the backend has linked (409).
        Thread.sleep(1000) // the billing manager starts at most one purchase flow a second
        activity.openPaywallProducts(article).getChildAt(0).performClick()
        val title = activity.getString(R.string.purchase_error_dialog_conflict_title)
        waitFor { title in shownDialogTexts() }
        // The message lists every shown text, so a failure reveals which dialog appeared instead.
        assertTrue(shownDialogTexts().toString(), title in shownDialogTexts())
        // In the conflict dialog the negative button is the one that contacts support.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        // The expected page comes from the ExpConfig in the Koin container, so the test follows
        // whatever support URL the config holds.
        val support = GlobalContext.get().get<ExpConfig>().endpoints.customerSupportUrl
        assertEquals(support, activity.waitForPage<ArticleFragment>()?.url)
    }

    @Test
    fun anOrderRefusedForWantOfASignInOffersTheAccountScreenToRestoreIt() {
        useStandInStoreSellingMonthlyPremium().setPaid(MONTHLY_PREMIUM)
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        activity.signIn()
        // The products are opened while the session is still valid, so only the order itself meets
        // the ended sessions.
        val products = activity.openPaywallProducts(article)
        // The sign-in ends at the provider: the order and its retry after the refresh both answer 401.
        LocalBackend.server.endSessions()
        products.getChildAt(0).performClick()
        // The dialog whose restore button leads to the account screen (sign-in, restore purchases).
        val restore = activity.getString(R.string.purchase_error_dialog_bff_action_restore)
        waitFor { restore in shownDialogTexts() }
        assertTrue(shownDialogTexts().toString(), restore in shownDialogTexts())
        // The neutral button is the restore action whose text was found above.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL)
        // Passes only if the account screen becomes the shown page.
        assertTrue(activity.waitForPage<AccountFragment>() != null)
    }
}
