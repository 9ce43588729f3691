package app.core

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import billing2.PurchaseDialogs
import billing2.PurchaseState
import billing2.SubscriptionDetails
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.paywall.PaywallJs
import se.brinevo.launcher.R
import ui.holders.PayWallViewHolder

/**
 * Interface defining actions available in the paywall context.
 */
interface ArticleActions {
    
    /**
     * Gets the current activity.
     */
    fun getActivity(): FragmentActivity
    
    /**
     * Gets the current lifecycle owner.
     */
    fun getLifecycleOwner(): LifecycleOwner
    
    /**
     * Gets the paywall presenter.
     */
    fun getPresenter(): PaywallHost
    
    /**
     * Gets the LiveData for dialog visibility.
     */
    fun getDialogVisibility(): LiveData<Boolean>
    
    /**
     * Gets the LiveData for purchase results.
     */
    fun getPurchaseResults(): LiveData<PurchaseState>
    
    /**
     * Gets the current dialog instance.
     */
    fun getCurrentDialog(): DialogInterface?
    
    /**
     * Shows a dialog.
     */
    fun showDialog(dialog: DialogInterface)

    /**
     * Gets onSuccess for paywall
     */

    fun getOnSuccess(): () -> Unit

    /**
     * sends measurements
     */
    fun sendMeasurement(protocol: PaywallMeasurementProtocol, data: List<StandardTrackingInfo?>): Unit

    /**
     * Show error message on Dialog
     */
    fun showErrorMessage(message: Int)

    /**
     * function for start purchase
     */
    fun startPurchase(details: SubscriptionDetails, standardTrackingInfo: PaywallJs)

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

            actions.getPresenter().openPaywallItem(paywallViewHolder.item, type, item)
        }

        fun purchaseSubscription(
            actions: ArticleActions,
            subscription: SubscriptionDetails,
            trackingInfo: StandardTrackingInfo?,
            jsData: PaywallJs?
        ) {
            actions.getPresenter().showSubscription(subscription, trackingInfo, jsData)
        }

        /**
         * Setup observers
         */
        fun observeState(actions: ArticleActions) {
            // Clearing first keeps repeated calls from stacking duplicate observers. This clears
            // every observer bound to this owner, not only the ones added here.
            actions.getDialogVisibility().removeObservers(actions.getLifecycleOwner())
            actions.getPurchaseResults().removeObservers(actions.getLifecycleOwner())

            actions.getDialogVisibility().observe(actions.getLifecycleOwner()) { showDialog ->
                handleDialogVisibility(actions, showDialog)
            }

            actions.getPurchaseResults().observe(actions.getLifecycleOwner()) { result ->
                handlePurchaseResult(actions, result)
            }
        }

        // Each true value builds a fresh dialog; false dismisses the current one, if any.
        private fun handleDialogVisibility(actions: ArticleActions, show: Boolean) {
            if (show) {
                actions.showDialog(
                    PurchaseDialogs.createDialog(actions.getActivity())
                )
            } else {
                actions.getCurrentDialog()?.dismiss()
            }
        }

        // The presenter sees every result before the UI reacts. Any state other than success,
        // including non-failure ones, shows the error title.
        private fun handlePurchaseResult(actions: ArticleActions, result: PurchaseState) {
            actions.getPresenter().handlePurchase(actions.getActivity(), result)
            if (result is PurchaseState.PurchaseSuccess) {
                actions.getOnSuccess().invoke()
            } else {
                actions.showErrorMessage(R.string.purchase_error_dialog_bff_title)
            }
        }

        // The title is a string resource id, resolved through the activity.
        fun showErrorDialog(actions: ArticleActions, title: Int) {
            AlertDialog.Builder(actions.getActivity())
                .setTitle(actions.getActivity().getString(title))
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
