/*
 * Builds a purchase action fluently, as BillingProduct does: the constructor's action is always
 * stored under "pa", and each with* call replaces its key and returns this.
 */
package app.analytics

class PurchaseAction(action: String) {

    private val params = mutableMapOf<String, String>()

    init {
        this.params.put("pa", action)
    }

    /**
     * Gives a fresh copy on every read.
     */
    val asMap: Map<String, String>
        get() = HashMap(params)

    fun withCollection(collection: String): PurchaseAction {
        this.params["col"] = collection
        return this
    }

    fun withCost(cost: Int): PurchaseAction {
        this.params["cos"] = cost.toString()
        return this
    }

    fun withCurrencyCode(currencyCode: String): PurchaseAction {
        this.params["tcc"] = currencyCode
        return this
    }
    
    fun withTransactionId(transactionId: String): PurchaseAction {
        this.params["ti"] = transactionId
        return this
    }

    /**
     * Uses Double.toString, so 49.0 becomes "49.0".
     */
    fun withRevenue(revenue: Double): PurchaseAction {
        this.params["tr"] = revenue.toString()
        return this
    }

    companion object
}
