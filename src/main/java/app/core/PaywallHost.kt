/*
 * Describes a host that drives subscription purchases from two kinds of paywall: a native paywall
 * item with a selected product index, or a single subscription offered by a web paywall. Default
 * methods forward to the Actions helpers, which store the request in pendingRequest, send
 * logged-out users to sign-up, and otherwise run a purchase or upgrade on the host's scope,
 * toggling loading and posting to purchaseResult. Billing events are routed by the shape of
 * pendingRequest, forwarded to purchaseManager, tracked as a receipt on success, and the request
 * is cleared; onRefresh resumes a stored request.
 */
package app.core

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.analytics.PremiumTracker
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import app.environment.DispatcherProvider
import app.feed.item.PaywallViewHolderItem
import app.paywall.PaywallController
import billing2.BillingManager
import billing2.PurchaseState
import billing2.SubscriptionDetails
import entitlement.EntitlementSource
import entitlement.EntitlementStore
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.paywall.PaywallJs
import se.brinevo.lib.tracking.TrackingManager

/**
 * Host of the paywall purchase flows.
 */
interface PaywallHost: EntitlementSource {

    /** Tracks analytics for paywalls **/
    val tracker: TrackingManager

    /** Billing repository **/
    val repository: BillingManager

    /** Handles purchase events and provides the current paywall */
    val purchaseManager: PaywallController

    /** Receives the result of each purchase flow. */
    val purchaseResult: MutableLiveData<PurchaseState>

    /** The purchase request in progress, kept until its purchase event has been handled */
    var pendingRequest: SubscriptionProps?

    /** Whether a purchase flow is loading */
    val loading: MutableLiveData<Boolean>

    /** Web request handler passed on to the purchase manager; purchase events are dropped without it */
    val navigator: WebRequestHandler?

    /** Properties that control tracking config for subscriptions */
    val purchaseConfig: PremiumTracker

    /** Subscriber and login state of the user */
    val userState: EntitlementStore

    /** Navigates, e.g. to the sign-up page */
    fun navigate(request: NavigationEvents)

    /** Starts a purchase of the selected product of a paywall item **/
    fun openPaywallItem(paywallViewHolderItem: PaywallViewHolderItem, selectedProductIndex: Int, trackingInfo: StandardTrackingInfo?) {
        Actions.startPurchaseFlow(this, paywallViewHolderItem, selectedProductIndex, trackingInfo)
    }

    /** Handles a purchase event for the given subscription **/
    fun startPurchase(activity: Activity, event: PurchaseState, subscription: SubscriptionDetails?) {
        Actions.handleEventWithSubscription(this, activity, event, subscription)
    }

    /** Starts a purchase of a subscription offered by a web paywall **/
    fun showSubscription(subscription: SubscriptionDetails, trackingInfo: StandardTrackingInfo?, props: PaywallJs?) {
        Actions.startSubscriptionFlow(this, subscription, trackingInfo, props)
    }

    fun handlePurchase(activity: Activity, event: PurchaseState) {
        Actions.handleEvent(this, activity, event)
    }

    /** Invoked after a successful purchase **/
    val loadingState: () -> Unit

    /**
     * Coroutine launcher used for the billing calls of both purchase flows.
     */
    val scope: DispatcherProvider

    /**
     * Stateless helpers; all state lives on the host passed in, which lets the interface's default
     * methods share them.
     */
    abstract class Actions {
        companion object {
            /** Starts a purchase of the selected product of a paywall item. */
            fun startPurchaseFlow(
                host: PaywallHost,
                holderItem: PaywallViewHolderItem,
                selectedProductIndex: Int,
                trackingInfo: StandardTrackingInfo?
            ) {
                // bail if already subscriber, except if this is an upgrade
                val isUpgrade = holderItem.payWall.canUpgrade
                // Example: a subscriber opening a paywall with canUpgrade false stops here; with
                // canUpgrade true the flow continues and later calls replaceSubscription instead
                // of processPurchases.
                if (host.userState.isSubscriber && !isUpgrade) return
                // The request is stored before the login check so that, after sign-up, onRefresh
                // can reopen the same item and product.
                host.pendingRequest = SubscriptionProps(
                    selectedPaywallProductIndex = selectedProductIndex,
                    selectedPaywallViewHolderItem = holderItem,
                    trackingInfo = trackingInfo
                )

                if (!(host.userState).isLoggedIn) {
                    host.navigate(
                        NavigationEvents.NativeActionRequest(
                            action = NativeAction.OPEN_SIGN_UP
                        )
                    )
                } else {
                    // Loading is raised before tracking and the coroutine; it is lowered only
                    // after the billing call returns.
                    host.loading.postValue(true)
                    host.tracker.trackSubscriptions(holderItem.payWall.measurementProtocol, holderItem.subscriptions)
                    host.scope.launch {
                        // An index outside the subscriptions list, e.g. 3 with two products, ends
                        // the coroutine without a billing call or a posted result.
                        val subscription = holderItem.subscriptions.getOrNull(selectedProductIndex)
                            ?: return@launch
                        val result = (if (!isUpgrade)
                            host.repository.processPurchases(
                                subscription,
                                holderItem.payWall.orderInfo
                            )
                        else
                            host.repository.replaceSubscription(
                                subscription,
                                holderItem.payWall.orderInfo
                            ))
                        host.loading.postValue(false)
                        // Every completed billing call posts its result, success or not;
                        // loadingState runs only on PurchaseSuccess.
                        host.purchaseResult.postValue(result)
                        if (result is PurchaseState.PurchaseSuccess) {
                            host.loadingState()
                        }
                    }
                }
            }

            /**
             * Web-paywall counterpart of startPurchaseFlow: the upgrade flag comes from props,
             * with null props counting as no upgrade, and the order info is built from the
             * articleId in props.
             */
            fun startSubscriptionFlow(
                host: PaywallHost,
                subscription: SubscriptionDetails,
                trackingInfo: StandardTrackingInfo?,
                props: PaywallJs?
                ) {
                val isUpgrade =
                    props?.isUpgrade ?: false

                // bail if already subscriber, except if this is an upgrade
                if(host.userState.isSubscriber && !isUpgrade) return

                // Stored with subscription set, which later routes billing events to startPurchase
                // and so to handleEventWithSubscription.
                host.pendingRequest = SubscriptionProps(
                    subscription = subscription,
                    trackingInfo = trackingInfo,
                    paywallJs = props
                )

                if(!host.userState.isLoggedIn){
                    host.navigate(
                        NavigationEvents.NativeActionRequest(
                            action = NativeAction.OPEN_SIGN_UP
                        ))
                } else {
                    // When props itself is null the next line returns as well, and in both cases
                    // before any billing call is launched.
                    host.loading.postValue(true)
                    // bail if the web paywall has no measurement protocol
                    host.tracker.trackSubscriptions(props?.measurementProtocol ?: return, listOf(subscription))
                    host.scope.launch {
                        val result = if(!isUpgrade) {
                            host.repository.processPurchases(
                                subscription,
                                PaywallOrderInfo(props?.articleId)
                            )
                        } else {
                            host.repository.replaceSubscription(
                                subscription,
                                PaywallOrderInfo(props?.articleId)
                            )
                        }
                        host.loading.postValue(false)
                        host.purchaseResult.postValue(result)
                        if (result is PurchaseState.PurchaseSuccess) {
                            host.loadingState()
                        }
                    }
                }
            }

            /** Handles a purchase event through [startPurchase] when the pending request holds a subscription;
             * otherwise through the selected paywall item */
            fun handleEvent(host: PaywallHost, activity: Activity, event: PurchaseState){
                // Example: a request stored by startSubscriptionFlow has a subscription and goes
                // to startPurchase; one stored by startPurchaseFlow has none and goes to the
                // private handlePurchase.
                when {
                    // use the subscription of the pending request when present
                    host.pendingRequest?.subscription != null -> {
                        host.startPurchase(
                            activity = activity,
                            event = event,
                            subscription = host.pendingRequest?.subscription
                        )
                        return
                    }
                    else -> handlePurchase(host, activity, event)
                }

            }

            /**
             * Every early return leaves pendingRequest in place; it is cleared only when the end
             * of the method is reached.
             */
            private fun handlePurchase(host: PaywallHost, activity: Activity, event: PurchaseState) {
                // bail if state/paywall properties are not present
                val selectedProductIndex = host.pendingRequest?.selectedPaywallProductIndex ?: return
                val selectedHolderItem = host.pendingRequest?.selectedPaywallViewHolderItem ?: return
                val webView = host.navigator ?: return
                val subscription =
                    selectedHolderItem.subscriptions.getOrNull(selectedProductIndex)
                        ?: return
                // Tracking info prefers the one stored with the request and falls back to the
                // current paywall's standard settings; with neither, the event is not forwarded.
                val trackingInfo = host.pendingRequest?.trackingInfo
                    ?: host.purchaseManager.paywall?.standardSettings?.trackingInfo ?: return
                // purchaseManager gets the event with the chosen subscription; receipt tracking
                // follows only for a success carrying at least one purchase.
                host.purchaseManager.handlePurchaseEvent(
                    activity = activity,
                    subscriptionDetails = subscription,
                    info = trackingInfo,
                    event = event,
                    dispatcher = webView,
                    billingTracker = host.purchaseConfig)
                if(event is PurchaseState.PurchaseSuccess){
                    val purchase = event.purchases.firstOrNull() ?: return
                    // indexOfPurchase is the product index chosen on the paywall item, and the
                    // item's full subscription list goes with it.
                    host.tracker.trackReceipt(
                        measurementProtocol = selectedHolderItem.payWall.measurementProtocol,
                        purchase = purchase,
                        indexOfPurchase = selectedProductIndex,
                        trackingInfo = trackingInfo,
                        subscription = selectedHolderItem.subscriptions
                    )
                }
                host.pendingRequest = null
            }

            /**
             * Same steps as handlePurchase but for one subscription: the receipt uses the web
             * paywall's measurementProtocol, index 0 and a one-element list.
             */
            fun handleEventWithSubscription(host: PaywallHost, activity: Activity, event: PurchaseState, subscription: SubscriptionDetails?) {
                // bail if the web request handler or the subscription is not present
                val webView = host.navigator ?: return
                val sub = subscription ?:return
                // bail if required properties are not present
                val trackingInfo = host.pendingRequest?.trackingInfo
                    ?: host.purchaseManager.paywall?.standardSettings?.trackingInfo ?: return
                host.purchaseManager.handlePurchaseEvent(
                    activity = activity,
                    subscriptionDetails = sub,
                    info = trackingInfo,
                    event = event,
                    dispatcher = webView,
                    billingTracker = host.purchaseConfig)
                if(event is PurchaseState.PurchaseSuccess){
                    val purchase = event.purchases.firstOrNull() ?: return
                    // A success with no stored request or no web measurementProtocol returns here,
                    // skipping the receipt and the clearing of pendingRequest.
                    val props = host.pendingRequest?: return
                    val dimension = props.paywallJs?.measurementProtocol ?: return
                    host.tracker.trackReceipt(
                        measurementProtocol = dimension,
                        purchase = purchase,
                        indexOfPurchase = 0,
                        trackingInfo = trackingInfo,
                        subscription = listOf(sub)
                    )
                }
                host.pendingRequest = null // clear previous request
            }

            /**
             * Re-runs the stored request. Example: with holder item and index stored, result false
             * reopens the paywall item while true or null does nothing; when that first branch
             * does not match, a stored subscription is offered again whatever result is.
             */
            fun onRefresh(
                host: PaywallHost,
                result: Boolean?,
                ){
                val pendingSelectedIndex = host.pendingRequest?.selectedPaywallProductIndex
                val pendingHolderItem = host.pendingRequest?.selectedPaywallViewHolderItem
                if(pendingSelectedIndex != null && pendingHolderItem != null && result == false) {
                    host.openPaywallItem(
                        paywallViewHolderItem = pendingHolderItem,
                        selectedProductIndex = pendingSelectedIndex,
                        trackingInfo = host.pendingRequest?.trackingInfo)
                } else if (host.pendingRequest?.subscription != null){
                    host.showSubscription(
                        subscription = host.pendingRequest?.subscription!!,
                        trackingInfo = host.pendingRequest?.trackingInfo,
                        props = host.pendingRequest?.paywallJs)
                }
            }
        }
    }

    /**
     * Holds one of two request shapes, subscription with paywallJs for web paywalls or product
     * index with holder item for native items, with trackingInfo optional for either; every field
     * defaults to null.
     */
    data class SubscriptionProps (
        val subscription: SubscriptionDetails? = null,
        val trackingInfo: StandardTrackingInfo? = null,
        val paywallJs: PaywallJs? = null,
        val selectedPaywallProductIndex: Int? = null,
        val selectedPaywallViewHolderItem: PaywallViewHolderItem? = null,
    )
}
