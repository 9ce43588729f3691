/*
 * Reports the steps of a premium subscription purchase as "premium" events through
 * AnalyticsTracker.trackPurchaseEvent. Each event carries a BillingProduct built from the plan's
 * price and description and a PurchaseAction naming the step. Selecting a plan and starting
 * checkout send one event each. Checkout complete and purchase complete send one per purchase in
 * the list, and an aborted purchase sends an event with no product or action. Every product gets
 * the same id and category and a quantity of 1.
 */
package app.analytics

import billing2.SubscriptionDetails
import com.android.billingclient.api.Purchase
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

class PremiumTracker(val tracker: AnalyticsTracker) {

    /**
     * Adds the plan to the cart with action "add"; no purchase exists yet, so no transaction id is
     * set.
     */
    fun trackPlanSelected(currentlySelectedPlan: SubscriptionDetails, info: StandardTrackingInfo?) {

        tracker.trackPurchaseEvent(
            "premium",
            "click",
            "cart add",
            info,
            PurchaseEvent(
                BillingProduct().withPrice(currentlySelectedPlan.priceAmount)
                    .withId("exp.premium")
                    .withName("Brinevo Premium ${currentlySelectedPlan.description}")
                    .withQuantity(1)
                    .withCategory("BrinevoPremiumStandard"),
                PurchaseAction(action = "add")
            )
        )
    }

    /**
     * Passes PurchaseEvent(null, null), so the event carries neither product nor action fields.
     */
    fun trackPurchaseAborted(e: Throwable, info: StandardTrackingInfo?) {
        tracker.trackPurchaseEvent(
            "premium",
            "purchase aborted",
            "error",
            info,
            PurchaseEvent(null, null)
        )
    }

    /**
     * purchaseDetails.first must be a SubscriptionDetails, or the cast throws ClassCastException.
     * One event is sent per purchase, and an empty list sends nothing.
     */
    fun trackPurchaseComplete(
        purchaseDetails: Pair<*, *>,
        purchases: List<*>,
        info: StandardTrackingInfo?
    ) {
        // Each element must be a Purchase or the cast throws; a null orderId is sent as
        // placeholder text, and the revenue repeats the plan price given to the product.
        purchases.forEach { p ->
            val orderId = (p as Purchase).orderId ?: "Missing Order ID"
            tracker.trackPurchaseEvent(
                "premium",
                "purchase complete",
                "purchase",
                info,
                PurchaseEvent(
                    BillingProduct().withPrice((purchaseDetails.first as SubscriptionDetails).priceAmount)
                        .withId("exp.premium")
                        .withName("Brinevo Premium ${(purchaseDetails.first as SubscriptionDetails).description}")
                        .withQuantity(1)
                        .withCategory("BrinevoPremiumStandard"),
                    PurchaseAction(action = "purchase")
                        .withTransactionId(orderId)
                        .withRevenue((purchaseDetails.first as SubscriptionDetails).priceAmount)
                        .withCollection("iap")
                )
            )
        }
    }

    /**
     * Takes the same argument shapes as trackPurchaseComplete, with first a SubscriptionDetails
     * and each element a Purchase; it sends one event per purchase and none for an empty list.
     */
    fun trackCheckoutComplete(
        purchaseDetails: Pair<*, *>,
        purchases: List<*>,
        info: StandardTrackingInfo?
    ) {
        purchases.forEach { p ->
            val orderId = (p as Purchase).orderId ?: "Missing Order ID"
            tracker.trackPurchaseEvent(
                "premium",
                "checkout",
                "checkout complete",
                info,
                PurchaseEvent(
                    BillingProduct().withPrice((purchaseDetails.first as SubscriptionDetails).priceAmount)
                        .withId("exp.premium")
                        .withName("Brinevo Premium ${(purchaseDetails.first as SubscriptionDetails).description}")
                        .withQuantity(1)
                        .withCategory("BrinevoPremiumStandard"),
                    PurchaseAction(action = "checkout")
                        .withCost(2)
                        .withCollection("iap")
                        .withTransactionId(orderId)
                        .withCurrencyCode("1 month trial")
                )
            )
        }
    }

    /**
     * Sends one event with action "checkout" and cost 1, whereas checkout complete sends cost 2
     * and adds the transaction id.
     */
    fun trackCheckoutStarted(currentlySelectedPlan: SubscriptionDetails, info: StandardTrackingInfo?) {
        tracker.trackPurchaseEvent(
            "premium",
            "checkout",
            "checkout started",
            info,
            PurchaseEvent(
                BillingProduct().withPrice(currentlySelectedPlan.priceAmount)
                    .withId("exp.premium")
                    .withName("Brinevo Premium ${currentlySelectedPlan.description}")
                    .withQuantity(1)
                    .withCategory("BrinevoPremiumStandard"),
                PurchaseAction(action = "checkout")
                    .withCost(1)
                    .withCollection("iap")
            )
        )
    }

    companion object
}
