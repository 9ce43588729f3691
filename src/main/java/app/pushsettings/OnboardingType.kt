package app.pushsettings

/**
 * How the push settings screen is shown: as plain settings, as the old push onboarding, or as a
 * page of the new onboarding.
 */
enum class OnboardingType {
    NONE,
    OLD_ONBOARDING,
    ONBOARDING
}
