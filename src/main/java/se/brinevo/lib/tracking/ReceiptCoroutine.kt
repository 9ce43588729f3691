/*
 * Sends a receipt event for a completed purchase. The order id comes from the purchase and the
 * order value from the subscription at the given index. The tracker folds products, currency,
 * protocol and order into one ecommerce block on an event for the page view id, which is queued as
 * JSON and then flushed.
 */
package se.brinevo.lib.tracking

import billing2.SubscriptionDetails
import com.android.billingclient.api.Purchase
import se.brinevo.api.bntracking.BnOrder
import se.brinevo.api.bntracking.BnPayment
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import tracking.BnTrackerItem
import java.util.Locale

public class ReceiptCoroutine(
    private val subscriptions: List<SubscriptionDetails>,
    private val tracker: BnTracker,
    private val purchase: Purchase,
    private val index: Int,
    private val protocol: PaywallMeasurementProtocol,
    private val trackingInfo: StandardTrackingInfo,
    private val pageViewId: String
) {
    suspend fun invoke() {
        // Currency is read from the first subscription, while the order value below uses
        // subscriptions[index].
        val currency = this.subscriptions.firstOrNull()?.currencyCode?.lowercase(Locale.ROOT) ?: "N/A"
        val products = this.tracker.buildProducts(this.subscriptions, 1)
        // A null orderId becomes "N/A" so the order always has an id.
        val purchaseId = this.purchase.orderId ?: "N/A"
        val payment = BnPayment(method = "iap", system = "Google")
        // index must lie within subscriptions or this throws IndexOutOfBoundsException;
        // priceAmount is converted to Float.
        val order = BnOrder(id = purchaseId, value = this.subscriptions[this.index].priceAmount.toFloat(), payment = payment)
        val ecommerce = this.tracker.buildEcommerce(currency, products, this.protocol, order)
        val event = BnTracker.PurchaseAction.RECEIPT.trackingName().let { this.tracker.createEvent(this.trackingInfo, it, pageViewId = this.pageViewId).copy(
            eventParams = this.protocol.eventParams,
            ecommerce = ecommerce
        ) }
        val json = this.tracker.toJson(event)
        this.tracker.storage.sender.send(BnTrackerItem(jsonString = json))
        this.tracker.flushEvents()
    }
}
