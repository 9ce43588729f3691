package billing2

import android.app.Activity
import android.content.DialogInterface
import app.environment.DispatcherProvider
import kotlinx.coroutines.Job
import logging.Log2

/**
 * Restores the user's purchases: every active Play subscription is reported to the backend again
 * (which stores the entitlements it answers with), then the outcome is shown.
 */
class PurchaseRestorer(
    private val billingManager: BillingManager,
    private val dispatcherProvider: DispatcherProvider
) {
    /**
     * Shows "restored" when at least one purchase went through, "nothing to restore" when there is
     * no active subscription, and the restore error otherwise. [contactAction] is the dialogs'
     * contact-support button.
     */
    fun restore(activity: Activity?, contactAction: DialogInterface.OnClickListener): Job =
        dispatcherProvider.launch {
            val results = try {
                billingManager.queryActivePurchases()
            } catch (e: Exception) {
                if (Log2.treeCount() > 0) Log2.log(e, "Restore purchases failed")
                PurchaseDialogs.postRestoreError(activity, contactAction)
                return@launch
            }
            when {
                results.isEmpty() -> PurchaseDialogs.postNoItemsError(activity, contactAction)
                results.any { it is PurchaseState.PurchaseSuccess } -> PurchaseDialogs.postRestoreSuccess(activity)
                else -> PurchaseDialogs.postRestoreError(activity, contactAction)
            }
        }
}
