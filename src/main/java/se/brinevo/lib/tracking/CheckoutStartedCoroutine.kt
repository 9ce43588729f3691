/*
 * Builds and sends one checkout-started event. When tracking info is present, the tracker supplies
 * a currency, a product list and an ecommerce block, which go with the protocol's event params
 * onto an event for the given page view id; its JSON is queued on the tracker's sender and then
 * flushed.
 */
package se.brinevo.lib.tracking

import billing2.SubscriptionDetails
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.TrackingInfo
import tracking.BnTrackerItem
import java.util.Locale

class CheckoutStartedCoroutine(
    private val info: TrackingInfo?,
    private val subscriptions: List<SubscriptionDetails>,
    private val tracker: BnTracker,
    private val protocol: PaywallMeasurementProtocol,
    private val pageViewId: String
) {
    suspend fun invoke() {
        if (this.info == null) {
            return
        }
        // Only the first subscription sets the currency, lowercased with Locale.ROOT ("SEK"
        // becomes "sek"); an empty list or a null code gives "N/A".
        var currency = this.subscriptions.firstOrNull()?.currencyCode?.lowercase(Locale.ROOT) ?: "N/A"
        var products = this.tracker.buildProducts(this.subscriptions, null)
        var ecommerce = this.tracker.buildEcommerce(currency, products, this.protocol)
        var event = BnTracker.PurchaseAction.CHECKOUT_STARTED.trackingName().let {
            this.tracker.createEvent(this.info, it, pageViewId = this.pageViewId).copy(
                eventParams = this.protocol.eventParams,
                ecommerce = ecommerce
            )
        }
        var json = this.tracker.toJson(event)
        this.tracker.storage.sender.send(BnTrackerItem(jsonString = json))
        this.tracker.flushEvents()
    }
}
