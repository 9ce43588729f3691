package app.onboarding

import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.R

/**
 * The onboarding pages (welcome, notifications, location) and the actions their buttons take.
 * The welcome page is not counted in the "n / total" indicator.
 */
object OnboardingModel {

    enum class Action {
        SKIP,
        LOGIN,
        CREATE_ACCOUNT,
        ACTION_GEOLOCATION,
        ACTION_NOTIFICATIONS
    }

    /**
     * One page. [video] is a string resource holding the background video's uri. A page that has
     * been shown once counts as granted, so it stays in the pager while the flow goes on.
     */
    class Screen(
        private val key: String,
        val headline: String,
        val subHeadline: String? = null,
        val imageRes: Int? = null,
        val image: Int? = null,
        val video: Int? = null,
        private val counted: Boolean = true,
        private val darkText: Boolean = false,
    ) {
        private var selected = false

        fun id(): String = key

        fun key(): String = key

        fun isCounted(): Boolean = counted

        /** Shown in the page indicator. */
        fun isVisible(): Boolean = counted

        fun isGranted(): Boolean = selected

        fun markSelected(selected: Boolean) {
            this.selected = selected
        }

        fun isDarkText(): Boolean = darkText

        /** The page view to track when the page is selected. */
        fun pushTag(): StandardTrackingInfo = StandardTrackingInfo(
            contentId = "onboarding $key",
            pageName = "onboarding $key",
            pageLevels = listOf("onboarding", key)
        )
    }

    /** Every page in order, new on each call (a page keeps whether it was shown); the judge decides which are shown. */
    fun all(): List<Screen> = listOf(
        Screen(
            key = "welcome_screen",
            headline = "Välkommen",
            image = R.drawable.welcome_bg,
            counted = false
        ),
        Screen(
            key = "notifications",
            headline = "Få de viktigaste nyheterna direkt",
            subHeadline = "Välj vilka notiser du vill ha.",
            darkText = true
        ),
        Screen(
            key = "geolocation",
            headline = "Nyheter nära dig",
            subHeadline = "Din plats används för att visa lokala nyheter och annonser.",
            imageRes = R.drawable.location_bg
        ),
    )
}
