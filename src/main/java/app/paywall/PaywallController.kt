package app.paywall

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import app.analytics.PremiumTracker
import app.bridge.NavigationEvents
import app.bridge.NavigationEvents.ArticleLink
import app.bridge.WebRequestHandler
import app.extensions.ErrorReporter
import billing2.ContactSupportException
import billing2.LoginRequiredException
import billing2.PurchaseDialogs
import billing2.PurchaseState
import billing2.SubscriptionDetails
import billing2.UserCancelledException
import logging.Log2
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

class PaywallController(val expConfig: ExpConfig) {
    private var listener: PaywallSheetListener? = null
    val sheetListener: PaywallSheetListener?
        get() = listener
    var paywall: AppPaywall? = null

    /**
     * Only one listener is held, and registering replaces any earlier one.
     */
    fun registerSheetListener(sheetListener: PaywallSheetListener) {
        this.listener = sheetListener
    }

    fun setSheetListener(sheetListener: PaywallSheetListener) = registerSheetListener(sheetListener)

    fun clearSheetListener() {
        listener = null
    }

    /**
     * Consume the [PurchaseState] events emitted when purchases succeed or fail, and give
     * the user the chance to contact support if something fails.
     * @param activity the [Activity] the dialogs are shown in
     * @param event the [PurchaseState] event to handle
     * @param dispatcher the [WebRequestHandler] the support and restore links are dispatched to
     * @return true if the purchase succeeded
     */
    fun handlePurchaseEvent(
        activity: Activity?,
        subscriptionDetails: SubscriptionDetails,
        info: StandardTrackingInfo?,
        event: PurchaseState,
        dispatcher: WebRequestHandler,
        billingTracker: PremiumTracker
    ): Boolean {

        // Plan-selected and checkout-started are tracked on every call, whatever the event, so
        // each purchase event records them once more before the outcome is tracked.
        billingTracker.trackPlanSelected(subscriptionDetails, info)
        billingTracker.trackCheckoutStarted(subscriptionDetails, info)

        if (event is PurchaseState.PurchaseSuccess) {
            // track the completed purchase
            billingTracker.trackCheckoutComplete(event.purchaseDetails, event.purchases, info)
            billingTracker.trackPurchaseComplete(event.purchaseDetails, event.purchases, info)
            return true
        } else if (event is PurchaseState.PurchaseError) {
            // there was an error
            if (Log2.treeCount() > 0) {
                Log2.log(null, "PurchaseError $event")
            }
            // Tracked as aborted before the cause is checked, so a user cancellation is counted
            // too, even though no dialog follows.
            billingTracker.trackPurchaseAborted(event.error, info)
            // give the user the option to contact support and recover
            val contactUsAction = DialogInterface.OnClickListener { di, which ->
                    onContactSupportClicked(dispatcher, di, which)
                }
            val e = event.error
            // A cancellation shows nothing. Every other error offers contact support, and a login
            // error also offers a retry that leads to the profile screen.
            if(e is UserCancelledException) {
                //NO-OP
                // the user cancelled, nothing to show
            }else if (e is ContactSupportException) {
                showContactDialog(activity, contactUsAction)
            } else if (e is LoginRequiredException) {
                val link = ArticleLink(AppActionLink(Identifier.PROFILE))
                val onRetryMethod =
                    DialogInterface.OnClickListener { di, which ->
                        onRetryClicked(
                            link, dispatcher, di, which
                        )
                    }
                showContactAndRestoreDialog(activity, contactUsAction, onRetryMethod)
            } else {
                showErrorDialog(activity, contactUsAction)
            }
        }

        // Reached for errors and for any other PurchaseState, so only PurchaseSuccess returns
        // true.
        return false
    }

    /** The dialogs' contact-support button: opens the customer support site. */
    fun contactSupportAction(dispatcher: WebRequestHandler) =
        DialogInterface.OnClickListener { di, which -> onContactSupportClicked(dispatcher, di, which) }

    /**
     * Someone clicked the CONTACT SUPPORT button, take them to the customer support site
     */
    private fun onContactSupportClicked(dispatcher: WebRequestHandler, dialog: DialogInterface, which: Int) {
        // Built at click time, so the support URL is read from the current config when the button
        // is pressed.
        val customerSupportLink = StandardLink(
            Link.Type.STANDARD_ARTICLE, expConfig.endpoints.customerSupportUrl
        )

        dispatchSafely(ArticleLink(customerSupportLink), dispatcher)
    }

    /**
     * Someone clicked the restore button, dispatch the given link
     */
    private fun onRetryClicked(
        link: ArticleLink, dispatcher: WebRequestHandler, dialog: DialogInterface, which: Int
    ) {
        dispatchSafely(link, dispatcher)
    }


    fun isPremiumMaxHost(url: String): Boolean {
        val hosts = expConfig.premiumMax?.hosts
        val host = Uri.parse(url).host
        // False when premiumMax or its hosts are missing. A URL with no host part gives a null
        // host, which matches no listed host.
        return hosts?.contains(host) ?: false
    }

    /**
     * Dispatches [event] through [dispatcher], reporting any failure instead of throwing it.
     */
    fun dispatchSafely(event: NavigationEvents, dispatcher: WebRequestHandler) {
        // Catches Throwable, errors included, so a failed dispatch from a dialog click never
        // propagates to the caller.
        try {
            dispatcher.handleRequest(event)
        } catch (exception: Throwable) {
            ErrorReporter.report(exception)
        }
    }

    /* Purchase dialogs */
    /**
     * Shows a dialog with a contact support action and a restore action
     */
    fun showContactAndRestoreDialog(
        activity: Activity?,
        contactAction: DialogInterface.OnClickListener,
        restoreAction: DialogInterface.OnClickListener
    ) {
        PurchaseDialogs.postBffError(activity, contactAction, restoreAction)
    }

    /**
     * Shows a dialog with a contact support action
     */
    fun showContactDialog(activity: Activity?, contactAction: DialogInterface.OnClickListener) {
        PurchaseDialogs.postConflictError(activity, contactAction)
    }

    /**
     * Shows an error dialog with a contact support action
     */
    fun showErrorDialog(activity: Activity?, contactAction: DialogInterface.OnClickListener) {
        PurchaseDialogs.postStandardError(activity, contactAction)
    }

}
