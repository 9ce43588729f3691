package app.core

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import article.ArticleDebugSession
import billing2.PurchaseDialogs
import billing2.PurchaseState
import billing2.SubscriptionDetails
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.paywall.PaywallJs
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import ui.holders.PayWallViewHolder

/**
 * Interface defining actions available in the paywall context: the screen showing a paywall
 * (the paywall sheet) hands product taps to its [PaywallHost] and shows the purchase's progress
 * and outcome.
 */
interface ArticleActions {

    /** The page the paywall belongs to. */
    val url: String

    /** The lifecycle owner of the screen's view, or null when it has none. */
    fun getViewLifecycleOwnerOrNull(): LifecycleOwner?

    /** Whether a purchase flow is loading. */
    fun getLoading(): LiveData<Boolean>

    /** The result of each purchase flow. */
    fun getPurchaseResult(): LiveData<PurchaseState>

    fun mainActivity(): MainActivity

    /** Host of the purchase flows. */
    fun getPaywallHost(): PaywallHost

    /** Run after a successful purchase. */
    fun getContentShowingCheck(): () -> Unit

    /** The progress dialog in view, if any. */
    fun setDialogInterface(dialogInterface: DialogInterface?)

    fun getDialogInterface(): DialogInterface?

    fun getArticleDebugSession(): ArticleDebugSession?

    /** Sends the paywall's measurement for the products shown. */
    fun reportMeasurement(body: PaywallMeasurementProtocol, subscriptions: List<SubscriptionDetails>)

    /** A product of a web paywall was chosen. */
    fun onProductSelected(product: SubscriptionDetails?, paywallJs: PaywallJs)

    /** Shows an error dialog with the given title. */
    fun showError(messageRes: Int) {
        PaywallViewHelper.showErrorDialog(this, messageRes)
    }

    /** Follows the loading state and the purchase results while the view lives. */
    fun bindSubscriptions() {
        PaywallViewHelper.observeState(this)
    }

    /** Buys the product a web paywall offered. */
    fun trackPurchaseClick(product: SubscriptionDetails, trackingInfo: StandardTrackingInfo?, paywallJs: PaywallJs) {
        PaywallViewHelper.purchaseSubscription(this, product, trackingInfo, paywallJs)
    }

    /** Buys the product with index [itemId] of a paywall item. */
    fun trackProductClick(itemId: Int, viewHolder: PayWallViewHolder, trackingInfo: StandardTrackingInfo?) {
        PaywallViewHelper.bindProduct(this, itemId, viewHolder, trackingInfo)
    }

    /**
     * Helper object that provides default implementations for the Paywallview actions
     */
    object PaywallViewHelper {
        // A product is opened only when no loading view is found; a missing product container
        // counts as not loading.
        fun bindProduct(
            actions: ArticleActions,
            type: Int,
            paywallViewHolder: PayWallViewHolder,
            item: StandardTrackingInfo?
        ) {
            val container = paywallViewHolder.itemView
                .findViewById<ViewGroup?>(R.id.paywall_list_product)

            // A product that is still loading is not opened
            val isLoading = container?.findViewById<View?>(R.id.paywall_product_loading)
            // Only the view's presence in the hierarchy is checked, not its visibility.
            if (isLoading != null) return

            actions.getPaywallHost().openPaywallItem(paywallViewHolder.item, type, item)
        }

        fun purchaseSubscription(
            actions: ArticleActions,
            subscription: SubscriptionDetails,
            trackingInfo: StandardTrackingInfo?,
            jsData: PaywallJs?
        ) {
            actions.getPaywallHost().showSubscription(subscription, trackingInfo, jsData)
        }

        /**
         * Setup observers
         */
        fun observeState(actions: ArticleActions) {
            val owner = actions.getViewLifecycleOwnerOrNull() ?: return
            // Clearing first keeps repeated calls from stacking duplicate observers. This clears
            // every observer bound to this owner, not only the ones added here.
            actions.getLoading().removeObservers(owner)
            actions.getPurchaseResult().removeObservers(owner)

            actions.getLoading().observe(owner) { showDialog ->
                handleDialogVisibility(actions, showDialog)
            }

            actions.getPurchaseResult().observe(owner) { result ->
                handlePurchaseResult(actions, result)
            }
        }

        // Each true value builds a fresh dialog; false dismisses the current one, if any.
        private fun handleDialogVisibility(actions: ArticleActions, show: Boolean) {
            if (show) {
                actions.getDialogInterface()?.dismiss()
                actions.setDialogInterface(PurchaseDialogs.showProgressDialog(actions.mainActivity()))
            } else {
                actions.getDialogInterface()?.dismiss()
                actions.setDialogInterface(null)
            }
        }

        // The host sees every result first: it shows the outcome dialogs and tracks the receipt.
        private fun handlePurchaseResult(actions: ArticleActions, result: PurchaseState) {
            actions.getPaywallHost().handlePurchase(actions.mainActivity(), result)
            if (result is PurchaseState.PurchaseSuccess) {
                actions.getContentShowingCheck().invoke()
            }
        }

        // The title is a string resource id, resolved through the activity.
        fun showErrorDialog(actions: ArticleActions, title: Int) {
            val activity = actions.mainActivity()
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(title))
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) { dialog, which ->
                    dismissDialog(dialog, which)
                }
                .show()
        }

        // Every button closes the dialog; which is not used.
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
