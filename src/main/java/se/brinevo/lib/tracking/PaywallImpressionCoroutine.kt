/*
 * Sends two events for one paywall display, a paywall impression and a checkout impression, both
 * created by the tracker from the same tracking info and page view id. The ecommerce block is
 * built first from the subscriptions and protocol. Each event is then serialized to JSON, both are
 * queued on the tracker's sender, and a single flushEvents call follows the two sends.
 */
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
    private val pageViewId: String
) {
    public suspend fun invoke() {
        // Only the first subscription sets the currency, lowercased with Locale.ROOT; an empty
        // list or a null code yields "N/A".
        val currency = subscriptions.firstOrNull()?.currencyCode?.lowercase(Locale.ROOT) ?: "N/A"
        val products = tracker.buildProducts(subscriptions, null)
        val ecommerce: BnEcommerce = tracker.buildEcommerce(currency, products, protocol)
        val checkoutImpression = BnTracker.PurchaseAction.CHECKOUT_IMPRESSION.trackingName().let {
            tracker.createEvent(
                trackingInfo,
                it,
                pageViewId = pageViewId
            ).copy(
                eventParams = protocol.eventParams,
                ecommerce = ecommerce
            )
        }
        // Both events share pageViewId and protocol.eventParams. Only this checkout
        // impression carries ecommerce data.
        val checkoutImpressionJson = tracker.toJson(checkoutImpression)
        val paywallImpression = BnTracker.PurchaseAction.PAYWALL_IMPRESSION.trackingName().let {
            tracker.createEvent(
                trackingInfo,
                it,
                pageViewId = pageViewId
            ).copy(
                eventParams = protocol.eventParams
            )
        }
        val paywallImpressionJson = tracker.toJson(paywallImpression)
        // The paywall impression is queued before the checkout impression
        tracker.storage.sender.send(BnTrackerItem(jsonString = paywallImpressionJson))
        tracker.storage.sender.send(BnTrackerItem(jsonString = checkoutImpressionJson))
        // One flush after both sends, so the pair is already queued when flushing starts.
        tracker.flushEvents()
    }
}
