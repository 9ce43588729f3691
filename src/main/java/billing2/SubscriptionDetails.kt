/*
 * Wraps a Play Billing ProductDetails for a subscription and derives display values from its first
 * offer. A PricingPhaseSelector picks which pricing phase of that offer supplies the price,
 * currency and billing period, and findPhase asks it again for each value. The billing period is
 * parsed into a month count, which divides the price to give a per-month figure shown with a comma
 * decimal separator and a currency symbol. Equality and hashing use only productDetails and the
 * selector.
 */
package billing2

import com.android.billingclient.api.ProductDetails
import java.text.DecimalFormat
import java.util.regex.Matcher

class SubscriptionDetails(
    val productDetails: ProductDetails,
    val pricingPhaseSelector: PricingPhaseSelector
) {
    /**
     * Only the first offer counts. With no offers this is null, and the price values fall back to
     * zero or null.
     */
    private val pricingPhases: List<ProductDetails.PricingPhase>? =
        productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
    val basePlanId = productDetails.subscriptionOfferDetails?.firstOrNull()?.basePlanId
    /** The token Play needs to launch the purchase of the first offer. */
    val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken

    val productId = productDetails.productId
    val title = productDetails.title
    val description = productDetails.description
    val formattedPrice = findPhase()?.formattedPrice
    /**
     * Integer division of micros by 10000 gives hundredths of the currency unit, truncated, so
     * 49_990_000 gives 4999.
     */
    val priceUnits = (findPhase()?.priceAmountMicros ?: 0) / 10000
    val currencyCode = findPhase()?.priceCurrencyCode
    val billingPeriod = findPhase()?.billingPeriod

    val months: Int
        get() = _months


    /**
     * Micros divided by one million gives whole units, so 99_000_000 gives 99.0.
     */
    val priceAmount: Double
        get() = (findPhase()?.priceAmountMicros?.toDouble() ?: 0.0) / 1000000

    val rawPriceAmount: Double
        get() = (findPhase()?.priceAmountMicros?.toDouble() ?: 0.0) / 1000000

    // Number of months in the billing period (years and months parts), at least one.
    private val _months: Int by lazy {
        var months = 0
        val period: Matcher? = billingPeriod?.let { billingPeriodPattern.matcher(it) }
        // A null or non-matching period leaves months at 0. When it matches, group 2 adds twelve
        // per unit and group 3 adds one per unit, so groups "1" and "6" give 18.
        if (period?.matches() == true) {
            val years = period.group(2)
            val m = period.group(3)
            if (years != null) {
                months += 12 * years.toInt()
            }
            if (m != null) {
                months += m.toInt()
            }
        }
        // The minimum of one keeps the per-month price divisions from dividing by zero.
        maxOf(months, 1)
    }

    var label: String? = null

    val maxMonths = 99

    fun findPhase(): ProductDetails.PricingPhase? {
        return pricingPhaseSelector.selectPhase(pricingPhases)
    }

    /**
     * This must be declared above formattedMonthlyPrice, which reads it during construction.
     * "#.##" keeps at most two decimals and drops trailing zeros, so 8.25 stays "8.25" and 100.0
     * becomes "100".
     */
    val priceFormat = DecimalFormat("#.##")
    /**
     * Worked example: a price of 99.0 over 12 months gives 8.25, which priceDisplay turns into
     * "8,25 kr" for SEK.
     */
    val formattedMonthlyPrice: String = (priceFormat.format((priceAmount / months)) ?: maxMonths).toString()
    val priceDisplay: String = "$formattedMonthlyPrice ${currencySymbol()}".replace(".", ",")

    /**
     * SEK maps to "kr", any other code is used as it stands, and a null code also gives "kr".
     */
    fun currencySymbol() =
        when (currencyCode) {
            "SEK" -> "kr"
            else -> currencyCode
        } ?: "kr"

    /**
     * Gives the same result as priceDisplay but computes it again on each call.
     */
    fun formatPrice(): String {
        return "${priceFormat.format(rawPriceAmount / months) ?: maxMonths} ${currencySymbol()}"
            .replace(".",",")
    }

    override operator fun equals(other: Any?) = when {
        this === other -> true
        other !is SubscriptionDetails -> false
        productDetails != other.productDetails -> false
        pricingPhaseSelector != other.pricingPhaseSelector -> false
        else -> true
    }

    override fun hashCode() = (productDetails.hashCode() * 31) + pricingPhaseSelector.hashCode()

    override fun toString() =
        "SubscriptionDetails(productDetails=$productDetails, pricingPhaseSelector=$pricingPhaseSelector)"
}
