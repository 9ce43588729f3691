/*
 * Builds a product's fields fluently: each with* call stores a string under a short key, replaces
 * any earlier value, and returns the same instance for chaining.
 */
package app.analytics

class BillingProduct {

    private val params = mutableMapOf<String, String>()

    /**
     * Returns a copy, so later with* calls don't change it.
     */
    val asMap: Map<String, String>
        get() = HashMap(params)

    fun withCategory(category: String): BillingProduct {
        this.params["ca"] = category
        return this
    }

    fun withId(id: String): BillingProduct {
        this.params["id"] = id
        return this
    }

    fun withName(name: String): BillingProduct {
        this.params["nm"] = name
        return this
    }

    fun withPrice(price: Double): BillingProduct {
        this.params["pr"] = price.toString()
        return this
    }

    fun withQuantity(quantity: Int): BillingProduct {
        this.params["qt"] = quantity.toString()
        return this
    }
}
