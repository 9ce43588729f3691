package se.brinevo.lib.tracking

import billing2.SubscriptionDetails
import se.brinevo.api.bntracking.BnEcommerce
import se.brinevo.api.gyarados.model.article.items.PaywallMeasurementProtocol
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import tracking.BnTrackerItem
import java.util.Locale

public class PaywallImpressionCoroutine(
    private val subscriptions: List<SubscriptionDetails>,
    private val tracker: BnTracker,
    private val protocol: PaywallMeasurementProtocol,
    private val trackingInfo: StandardTrackingInfo,
    private val label: String
) {
    public suspend fun invoke() {
        // Currency comes from the first subscription, lowercased with Locale.ROOT. An empty list
        // gives "N/A".
        val currency = subscriptions.firstOrNull()?.currencyCode?.lowercase(Locale.ROOT) ?: "N/A"
        val products = tracker.buildProducts(subscriptions, null)
        val ecommerce1: BnEcommerce = tracker.buildEcommerce(currency, products, protocol)
        val ev = BnTracker.PurchaseAction.CHECKOUT_IMPRESSION.trackingName().let {
            tracker.createEvent(
                trackingInfo,
                it,
                pageViewId = label
            ).copy(
                eventParams = protocol.eventParams,
                ecommerce = ecommerce1
            )
        }
        // Both events share label as pageViewId and protocol.eventParams. Only this checkout
        // impression carries ecommerce data.
        val ev_gson = tracker.toJson(ev)
        val eventPurchase = BnTracker.PurchaseAction.PAYWALL_IMPRESSION.trackingName().let {
            tracker.createEvent(
                trackingInfo,
                it,
                pageViewId = label
            ).copy(
                eventParams = protocol.eventParams
            )
        }
        val eventPurchase_gson = tracker.toJson(eventPurchase)
        // The paywall impression is queued before the checkout impression
        tracker.storage.sender.send(BnTrackerItem(jsonString = eventPurchase_gson))
        tracker.storage.sender.send(BnTrackerItem(jsonString = ev_gson))
        // A single flush sends both queued events together, after both have been added.
        tracker.flushEvents()
    }
}
