package app.di2

import entitlement.EntitlementStore

/** Returns true if the user is logged in. */
class IsLoggedInFunction(
    private val entitlementStore: EntitlementStore
) : Function0<Boolean> {
    /**
     * Asks the store on every call, so the result follows later logins and logouts.
     */
    override fun invoke(): Boolean = entitlementStore.isLoggedIn()
}
