package entitlement

/**
 * Told when the user logs in or out; both mean the entitlements may have changed.
 */
interface EntitlementListener {
    fun onLoggedIn() = onEntitlementsChanged()

    fun onLoggedOut() = onEntitlementsChanged()

    fun onEntitlementsChanged() {}
}

/** The same listener role under the names some callers use. */
typealias EntitlementAware = EntitlementListener
typealias LifecycleCallbacks = EntitlementListener
typealias EntitlementSource = EntitlementListener
