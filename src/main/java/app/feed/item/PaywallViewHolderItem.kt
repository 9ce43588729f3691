/*
 * Builds a paywall carousel entry from a Paywall and the subscription details fetched for its
 * products. The text builder, orientation, sheet flag, SVG assets and device info are passed
 * through unchanged. The companion create blocks the calling thread while it asks the
 * BillingManager for details. It stores the result in the shared defaultSubscriptions, which later
 * calls fall back to when fetching fails.
 */
package app.feed.item

import app.feed.CarouselItem
import app.util.DeviceInfo
import billing2.BillingManager
import billing2.SubscriptionDetails
import kotlinx.coroutines.runBlocking
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.article.items.Paywall
import textspan.StyledTextBuilder

data class PaywallViewHolderItem(
    val payWall: Paywall,
    val subscriptions: List<SubscriptionDetails>,
    val styledTextTransformer: StyledTextBuilder,
    val orientation: Int?,
    val insideBottomSheet: Boolean,
    val svgAssets: List<SvgAsset>?,
    val deviceInfo: DeviceInfo
) : CarouselItem() {
    companion object {
        /**
         * Shared by every create call; it starts empty, so a failure before any successful fetch
         * yields an empty list.
         */
        var defaultSubscriptions: List<SubscriptionDetails> = listOf()

        fun create(
            payWall: Paywall,
            inAppBillingClient: BillingManager,
            styledTextTransformer: StyledTextBuilder,
            orientation: Int?,
            insideBottomSheet: Boolean,
            svgAssets: List<SvgAsset>?,
            deviceInfo: DeviceInfo
        ): PaywallViewHolderItem {
            // On failure the previously fetched subscriptions are kept
            defaultSubscriptions = runBlocking {
                runCatching {
                    // Example: products with ids a and b give [a, b]; only the ids the filter
                    // returns, say [a], get their details fetched.
                    val productIds = payWall.products.map { it.productId }
                    val filteredProductIds = inAppBillingClient
                        .filterProductIdsByPackage(productIds)
                    inAppBillingClient.fetchProductDetails(filteredProductIds)
                }.getOrDefault(defaultSubscriptions)
            }
            return PaywallViewHolderItem(
                payWall,
                defaultSubscriptions,
                styledTextTransformer,
                orientation,
                insideBottomSheet,
                svgAssets,
                deviceInfo
            )
        }
    }

    override fun isSameContent(other: CarouselItem): Boolean {
        return other is PaywallViewHolderItem
    }

    /**
     * Subscriptions take part in identity, so a fetch that returns different details turns the
     * entry into a new item.
     */
    override fun isSameItem(other: CarouselItem): Boolean {
        return other is PaywallViewHolderItem &&
                other.payWall == payWall &&
                other.subscriptions == subscriptions &&
                other.orientation == orientation
    }
}
