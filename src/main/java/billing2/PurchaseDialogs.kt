/*
 * Shows AlertDialogs for purchase and restore outcomes through companion functions, with titles
 * and messages taken from string resources. Each show function builds one dialog whose positive
 * button only dismisses it, and most put a caller-supplied contact action on the negative button.
 * Each post function takes a nullable Activity, shows nothing when it is null, and otherwise runs
 * the matching show function through runOnUiThread, so it can be called from a background thread.
 * showProgressDialog returns the shown dialog so the caller can close it when the work finishes.
 */
package billing2

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import se.brinevo.launcher.R

/**
 * Being abstract with only companion members, the class is used through PurchaseDialogs.Companion
 * and is never instantiated.
 */
abstract class PurchaseDialogs {
    companion object {

        fun showRestoreSuccessDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_restore_success)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) {
                    // The button index is ignored; any click on this button only closes the
                    // dialog.
                    di, i -> di.dismiss()
                }
                .show()
        }

        /**
         * Dismiss is the positive button here, so the caller's contact action is the only button
         * that does more than close the dialog.
         */
        fun showNoItemsDialog(activity: Activity, contactAction: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_restore_no_items_title)
                .setMessage(R.string.purchase_restore_no_items_body)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) { d, _ ->
                    d.dismiss()
                }.show()
        }

        /**
         * This is the only dialog with three buttons: contact on negative, dismiss on positive and
         * the caller's restore action on neutral.
         */
        fun showBffErrorDialog(activity: Activity, contactAction: DialogInterface.OnClickListener, restoreAction: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_error_dialog_bff_title)
                .setMessage(R.string.purchase_error_dialog_bff_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) { d, _ -> d.dismiss() }
                .setNeutralButton(R.string.purchase_error_dialog_bff_action_restore, restoreAction)
                .show()
        }

        fun showConflictDialog(activity: Activity, contactAction: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_error_dialog_conflict_title)
                .setMessage(R.string.purchase_error_dialog_conflict_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) { d, _ -> d.dismiss() }
                .show()
        }

        /**
         * Private, so within this class it is reached only through postStandardError.
         */
        private fun showStandardErrorDialog(activity: Activity, contactAction: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_error_dialog_standard_title)
                .setMessage(R.string.purchase_error_dialog_standard_message)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) {
                    d, _ -> d.dismiss()
                }
                .show()
        }

        /**
         * A null activity yields null and no dialog is shown. The dialog uses a custom layout and
         * has no buttons, so the caller must keep the returned handle and dismiss it itself.
         */
        fun showProgressDialog(activity: Activity?): DialogInterface? {
            return activity?.let {
                AlertDialog.Builder(it)
                    .setView(R.layout.view_dialog_progress)
                    .show()
            }
        }

        fun showRestoreErrorDialog(activity: Activity, contactAction: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.purchase_restore_error_title)
                .setMessage(R.string.purchase_restore_error_body)
                .setNegativeButton(R.string.purchase_error_dialog_action_contact, contactAction)
                .setPositiveButton(R.string.purchase_error_dialog_action_dismiss) { d, _ -> d.dismiss() }
                .show()
        }

        internal fun postStandardError(
            activity: Activity?,
            contactAction: DialogInterface.OnClickListener
        ) {
            // runOnUiThread runs the block at once when already on the UI thread, and otherwise
            // posts it to the UI thread's queue.
            activity?.runOnUiThread {
                // activity is smart-cast to non-null here, because the safe call above has already
                // excluded null and a parameter cannot change.
                showStandardErrorDialog(activity, contactAction)
            }
        }

        internal fun postNoItemsError(
            activity: Activity?,
            contactAction: DialogInterface.OnClickListener
        ) {
            activity?.runOnUiThread {
                showNoItemsDialog(activity, contactAction)
            }
        }

        internal fun postRestoreError(
            activity: Activity?,
            contactAction: DialogInterface.OnClickListener
        ) {
            activity?.runOnUiThread {
                showRestoreErrorDialog(activity, contactAction)
            }
        }

        internal fun postRestoreSuccess(activity: Activity?) {
            activity?.runOnUiThread {
                showRestoreSuccessDialog(activity)
            }
        }

        /**
         * Unlike the other post functions this one is public, and it passes both actions on
         * unchanged.
         */
        fun postBffError(
            activity: Activity?,
            contactAction: DialogInterface.OnClickListener,
            restoreAction: DialogInterface.OnClickListener
        ) {
            activity?.runOnUiThread {
                showBffErrorDialog(activity, contactAction, restoreAction)
            }
        }

        fun postConflictError(
            activity: Activity?,
            contactAction: DialogInterface.OnClickListener
        ) {
            // The dialog is shown only when activity is non-null, as in the other post functions.
            activity?.runOnUiThread { showConflictDialog(activity, contactAction) }
        }

    }
}
