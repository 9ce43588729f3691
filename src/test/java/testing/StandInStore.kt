package testing

import billing2.BillingManager
import com.android.billingclient.api.StandInBillingClient
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

/**
 * Hands the app's BillingManager (built as the Koin module builds it) a Play Billing client backed by the
 * stand-in store, which answers unpaid until the test calls setPaid. Call before the app starts its screens.
 */
fun useStandInStore(): StandInBillingClient {
    val koin = GlobalContext.get()
    lateinit var store: StandInBillingClient
    val manager = BillingManager(koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get()) { _, _ -> store }
    store = StandInBillingClient(manager)
    koin.loadModules(listOf(module { single { manager } }), allowOverride = true)
    return store
}

/** The monthly premium subscription that the local backend's paywall offers. */
const val MONTHLY_PREMIUM = "se.brinevo.launcher.NewsdeskAndroidHybrid.premium_monthly"

/** [useStandInStore] with the monthly premium subscription (9 SEK a month) on sale. */
fun useStandInStoreSellingMonthlyPremium(): StandInBillingClient =
    useStandInStore().apply { addSubscription(MONTHLY_PREMIUM, "Premium", 9_000_000, "SEK", "P1M") }
