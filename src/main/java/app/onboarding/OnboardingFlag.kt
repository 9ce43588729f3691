package app.onboarding

/**
 * Onboarding steps that are remembered once done.
 */
enum class OnboardingFlag(private val prefKey: String) {
    PUSH_NOTIFICATION("onboarding_push_notification_done");

    fun key(): String = prefKey
}
