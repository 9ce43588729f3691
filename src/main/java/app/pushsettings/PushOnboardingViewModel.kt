/*
 * Backs the push tag screen in one of two modes, fixed at construction by the push onboarding
 * flag. Onboarding starts from the config's default tags, and settings starts from the currently
 * subscribed tags. The mode also sets the names and levels in the single tracking info. Selections
 * are edited through the PushTagSelection defaults and registered on pause or on commit, while
 * view tracking follows resume, pause and hidden changes.
 */
package app.pushsettings

import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import push.PushTagManager
import app.viewmodel.BaseViewModel
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager

/**
 * View model for push tag onboarding.
 */
class PushOnboardingViewModel(
    val expConfig: ExpConfig,
    private val onboardingPrefs: OnboardingPrefs,
    private val trackerManager: TrackingManager,
    private val pushTagManager: PushTagManager,
    isHidden: Boolean
) : BaseViewModel(isHidden), PushTagSelection {

    val isOnboarding: Boolean = !onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)

    /**
     * A mutable copy that toggleTag edits in place; saveTags registers the whole list.
     */
    private val selectedTags = (if (isOnboarding) expConfig.onboardingDefaultTags() else pushTagManager.getSubscribedTags()).toMutableList()

    private val screenName: String = if (isOnboarding) "onboarding notification" else "notification settings"
    private val screenUrl: String = if (isOnboarding) "https://www.news.example/app-screen/notification-onboarding" else "https://www.news.example/app-screen/account/notification-settings"
    private val trackingTags = if (isOnboarding) listOf("onboarding notification") else listOf("account", "notification settings")
    private val trackingTitles = if (isOnboarding) listOf("Onboarding notification") else listOf("Account", "Notification settings")

    private val trackingInfo: StandardTrackingInfo =
        StandardTrackingInfo(
            contentId = screenName,
            pageName = screenName,
            isPremium = false,
            contentType = "push",
            pageLevels = trackingTags,
            sectionTree = trackingTitles,
            linkUrl = screenUrl,
            brand = "news"
        )

    override fun getSelectedTags() = selectedTags

    override fun getPushTagManager() = pushTagManager

    /** Save the current onboarding choices and disable onboarding for the app. */
    fun commitOnboarding() {
        saveTags()
        // Track onboarding completion
        val onboardingDataAction = selectedTags
            .map { it.tag }
            .toSortedSet()
            .toList()
            .joinToString("|")
        trackerManager.trackEvent("push", "onboarding", onboardingDataAction)
        // Set last, after the tags are registered and the event is sent, so isOnboarding is false
        // for view models built afterwards.
        onboardingPrefs.setFlag(OnboardingFlag.PUSH_NOTIFICATION)
    }

    /**
     * Showing updates the hidden state before tracking starts, and hiding ends tracking before
     * updating it, so onPause and onResume, which skip hidden screens, do not end or start the
     * same view again.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            setHidden(false)
            startViewTracking()
        } else {
            endViewTracking()
            setHidden(true)
        }
    }

    fun endViewTracking() {
        trackerManager.flushListeners()
        trackerManager.trackViewEnd(trackingInfo)
    }

    fun startViewTracking() {
        trackerManager.trackPageView(trackingInfo)
        trackerManager.broadcastTrackingInfo(trackingInfo)
        trackerManager.markViewStart()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden()) {
            // Save on exit
            saveTags()
            endViewTracking()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden()) {
            startViewTracking()
        }
    }
}
