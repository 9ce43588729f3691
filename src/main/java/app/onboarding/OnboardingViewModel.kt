/*
 * Backs the onboarding UI: holds the push tags being chosen, asks the judge which pages to show,
 * forwards page-view tracking, and publishes login state through a StateFlow. That flow is fed by
 * an entitlement listener registered in init and removed in onCleared.
 */
package app.onboarding

import app.auth.AuthFlow
import entitlement.EntitlementListener
import entitlement.OnboardingEntitlementGate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import push.PushTagManager
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager
import app.pushsettings.PushTagSelection
import app.viewmodel.BaseViewModel

class OnboardingViewModel(
    private val expConfig: ExpConfig,
    private val trackerManager: TrackingManager,
    private val pushTagManager: PushTagManager,
    onboardingPrefs: OnboardingPrefs,
    private val bnAppAuthManager: AuthFlow,
    private val entitlementProvider: OnboardingEntitlementGate,
    private val onBoardingJudge: OnboardingJudge,
    initialOldApps: Boolean
) : BaseViewModel(initialOldApps), PushTagSelection, EntitlementListener {

    private val needsPushPermission = !onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)
    /**
     * Must stay below needsPushPermission, which isPushPermissionPending reads; with the flag
     * unset it starts from config defaults, otherwise from current subscriptions, copied into a
     * mutable list.
     */
    private val tags = (if (isPushPermissionPending())
        expConfig.onboardingDefaultTags()
    else
        pushTagManager.getSubscribedTags()).toMutableList()

    fun getExpConfig(): ExpConfig = expConfig

    fun isPushPermissionPending() = needsPushPermission

    /**
     * Returns the live list rather than a copy, so callers' edits change this view model's
     * selection.
     */
    override fun getSelectedTags(): MutableList<PushTag> {
        return tags
    }

    fun getVisibleScreens() = onBoardingJudge.visibleScreens()

    private val mutableTags = MutableStateFlow(false)

    /**
     * Holds entitlementProvider.isLoggedIn, starting false until the first entitlement change.
     */
    private val tagsFlow: StateFlow<Boolean> = mutableTags.asStateFlow()

    init {
        // Placed after mutableTags, so onEntitlementsChanged finds it initialized even if invoked
        // during registration.
        bnAppAuthManager.addListener(this as EntitlementListener)
    }

    fun getTagsFlow(): StateFlow<Boolean> = tagsFlow

    fun onHiddenChanged(hidden: Boolean) {
        setHidden(hidden)
    }

    /** The notifications step is answered: the chosen tags are registered. */
    fun setCurrentPageState() {
        saveTags()
        // The pages shown now stay in the pager, even once their permission is granted.
        onBoardingJudge.visibleScreens().forEach { it.markSelected(true) }
    }

    fun onTagSelected(tag: PushTag) = toggleTag(tag)

    fun trackInfo(info: StandardTrackingInfo?) {
        // A null info is dropped without tracking.
        if (info == null) return
        trackerManager.trackPageView(info)
    }

    override fun onEntitlementsChanged() {
        mutableTags.value = entitlementProvider.isLoggedIn
    }

    override fun onCleared() {
        // Unregistered here so the auth manager no longer calls into a cleared view model.
        bnAppAuthManager.removeListener(this)
        super.onCleared()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getPushTagManager(): PushTagManager {
        return pushTagManager
    }
}
