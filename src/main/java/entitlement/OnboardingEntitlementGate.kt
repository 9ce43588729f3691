package entitlement

/** Onboarding reads the login state straight from the entitlement store. */
typealias OnboardingEntitlementGate = EntitlementStore
