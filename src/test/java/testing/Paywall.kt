package testing

import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import app.paywall.PaywallBottomSheet
import entitlement.EntitlementStore
import org.koin.core.context.GlobalContext
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

/**
 * Signs in through the browser (installed with [Browser.install] before the app started; the paywall sells to a
 * signed-in reader) and waits for the signed-in entitlements.
 */
fun MainActivity.signIn() {
    router.handleRequest(NativeActionRequest(NativeAction.OPEN_LOGIN))
    Browser.answerAuthRequest(this)
    waitFor { GlobalContext.get().get<EntitlementStore>().getUserName().isNotEmpty() }
}

/** The native paywall sheet on screen, if any. */
fun MainActivity.paywallSheet(): PaywallBottomSheet? =
    supportFragmentManager.fragments.filterIsInstance<PaywallBottomSheet>().singleOrNull()

/** Opens the native paywall sheet of the page at [url] and returns its product rows once the store's products are in. */
fun MainActivity.openPaywallProducts(url: String): ViewGroup {
    router.handleRequest(NativeActionRequest(NativeAction.OPEN_PAYWALL, bundleOf("url" to url)))
    fun products() = paywallSheet()?.view?.findViewById<ViewGroup>(R.id.paywall_list_product)
        ?.takeIf { it.findViewById<View>(R.id.paywall_product_loading) == null && it.childCount > 0 }
    waitFor { products() != null }
    return products() ?: error("the paywall sheet shows no products")
}
