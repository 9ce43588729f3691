package app.di2

import entitlement.EntitlementStore

/** Returns true if the user has an active subscription. */
class IsSubscriberFunction(
    private val entitlementStore: EntitlementStore
) : Function0<Boolean> {
    /**
     * Asks the store on every call, so a lapsed subscription shows up on the next call.
     */
    override fun invoke(): Boolean = entitlementStore.isSubscriber()
}
