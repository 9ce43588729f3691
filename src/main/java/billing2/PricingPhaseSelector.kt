package billing2

import com.android.billingclient.api.ProductDetails

/**
 * Picks the pricing phase that supplies price, currency and period: the recurring phase (the last
 * one that is not free), so trial and intro phases are skipped. Stateless, so all instances are
 * equal.
 */
class PricingPhaseSelector {

    fun selectPhase(phases: List<ProductDetails.PricingPhase>?): ProductDetails.PricingPhase? {
        if (phases.isNullOrEmpty()) return null
        return phases.lastOrNull { it.priceAmountMicros > 0 } ?: phases.last()
    }

    override fun equals(other: Any?) = other is PricingPhaseSelector

    override fun hashCode() = PricingPhaseSelector::class.hashCode()

    override fun toString() = "PricingPhaseSelector"
}
