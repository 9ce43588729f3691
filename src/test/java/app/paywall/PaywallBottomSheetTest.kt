package app.paywall

import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.NavigationEvents.NativeActionRequest
import app.article.ArticleFragment
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import testing.shown
import entitlement.EntitlementStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.launcher.R
import testing.Browser
import testing.HostApplication
import testing.LocalBackend
import testing.dismissShownDialog
import testing.shownDialogTexts
import testing.signIn
import testing.startMainScreen
import testing.MONTHLY_PREMIUM
import testing.useStandInStoreSellingMonthlyPremium
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class PaywallBottomSheetTest {
    private val monthly = MONTHLY_PREMIUM

    @Test
    fun aPaidPurchaseInThePaywallSheetIsReportedAndItsEntitlementsStored() {
        val store = useStandInStoreSellingMonthlyPremium()
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        val entitlements = GlobalContext.get().get<EntitlementStore>()
        activity.signIn()

        val article = LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget"
        activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_PAYWALL, bundleOf("url" to article)))
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<PaywallBottomSheet>().singleOrNull()
        // takeIf returns null while the loading child is still present, so a waitFor on it keeps
        // polling until real product rows are shown.
        fun products() = sheet()?.view?.findViewById<ViewGroup>(R.id.paywall_list_product)?.takeIf { it.findViewById<android.view.View>(R.id.paywall_product_loading) == null }
        waitFor { (products()?.childCount ?: 0) > 0 }

        // The store answers unpaid: nothing is ordered and the standard error dialog shows.
        val orders = LocalBackend.server.received("orders").size
        products()!!.getChildAt(0).performClick()
        waitFor { activity.getString(R.string.purchase_error_dialog_standard_title) in shownDialogTexts() }
        assertTrue(activity.getString(R.string.purchase_error_dialog_standard_title) in shownDialogTexts())
        // An unchanged count means the failed purchase posted no order.
        assertEquals(orders, LocalBackend.server.received("orders").size)
        dismissShownDialog()

        // Paid: the order reaches the backend, whose answer is stored as the entitlements, and the sheet closes.
        entitlements.clearEntitlements()
        Thread.sleep(1000) // the billing manager starts at most one purchase flow a second
        store.setPaid(monthly)
        products()!!.getChildAt(0).performClick()
        waitFor { sheet() == null }
        // drop plus single requires exactly one order since the count was taken.
        val order = LocalBackend.server.received("orders").drop(orders).single()
        // "a2" is the article id segment of the paywall's url.
        assertTrue(order, order.contains(monthly) && order.contains("\"articleId\":\"a2\""))
        assertEquals("Test Reader", entitlements.getUserName())
    }

    @Test
    fun aSubscriberIsOfferedTheUpgradeWhichReplacesTheSubscriptionInTheStore() {
        val yearly = "se.brinevo.launcher.NewsdeskAndroidHybrid.premium_yearly"
        // A yearly subscription is added beside the monthly product, so the upgrade variant has
        // something to offer.
        val store = useStandInStoreSellingMonthlyPremium().apply { addSubscription(yearly, "Premium year", 990_000_000, "SEK", "P1Y") }
        Browser.install(ApplicationProvider.getApplicationContext())
        val activity = startMainScreen()
        activity.signIn()
        fun sheet() = activity.supportFragmentManager.fragments.filterIsInstance<PaywallBottomSheet>().singleOrNull()
        // Opens the paywall with the given variant as a query parameter, marks the product paid
        // before tapping the first row, and waits for the sheet to close.
        fun buyFirstProduct(variant: String, product: String) {
            val url = LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget?variant=$variant"
            activity.router.handleRequest(NativeActionRequest(NativeAction.OPEN_PAYWALL, bundleOf("url" to url)))
            fun products() = sheet()?.view?.findViewById<ViewGroup>(R.id.paywall_list_product)?.takeIf { it.findViewById<android.view.View>(R.id.paywall_product_loading) == null }
            waitFor { (products()?.childCount ?: 0) > 0 }
            store.setPaid(product)
            products()!!.getChildAt(0).performClick()
            waitFor { sheet() == null }
        }
        // The reader subscribes monthly, then takes the upgrade the paywall offers to yearly.
        buyFirstProduct("default", monthly)
        // single means the reader owns only the monthly purchase, whose token the upgrade must
        // link.
        val oldToken = store.owned.single().purchaseToken
        Thread.sleep(1000) // the billing manager starts at most one purchase flow a second
        buyFirstProduct("upgrade", yearly)
        // The last order is the one the upgrade posted.
        val order = LocalBackend.server.received("orders").last()
        assertTrue(order, order.contains(yearly) && order.contains("\"linkedPurchaseToken\":\"$oldToken\"") && order.contains("\"isUpgrade\":true"))
    }

    @Test
    fun aPremiumArticleShowsItsPaywallRowToAnUnpaidReaderWhoseProductOpensThePaywallSheet() {
        useStandInStoreSellingMonthlyPremium()
        val activity = startMainScreen()
        val url = LocalBackend.baseUrl + "/nyheter/a/a2/inside-the-new-budget"
        activity.router.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_ARTICLE, url)))
        val list = activity.shown<ArticleFragment> { it.url == url }.binding!!.list
        waitFor { list.childCount > 0 }
        // first throws if the article has no row of this view type.
        val position = (0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == 42 }
        // Each poll scrolls 100 px until the paywall row is close enough to the view to be bound.
        waitFor { list.scrollBy(0, 100); list.findViewHolderForAdapterPosition(position) != null }
        val products = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ViewGroup>(R.id.paywall_list_product)
        waitFor { products.findViewById<android.view.View>(R.id.paywall_product_loading) == null && products.childCount > 0 }
        products.getChildAt(0).performClick()
        // The sheet opened from the row carries the article's url.
        assertEquals(url, activity.shown<PaywallBottomSheet>().url)
    }
}
