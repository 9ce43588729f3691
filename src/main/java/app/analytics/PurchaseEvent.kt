/*
 * Pairs an optional product and action for trackPurchaseEvent.
 */
package app.analytics

data class PurchaseEvent(val billingProduct: BillingProduct?, val action: PurchaseAction?)
