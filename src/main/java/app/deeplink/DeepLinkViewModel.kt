/*
 * Turns launch and incoming intents into navigation requests and exposes them, along with auth,
 * back-press and idle signals, as one state flow for the screen to observe. start chooses between
 * the old onboarding and the start page for the launch intent. handleIntent runs in a launched
 * coroutine and checks auth, scheme, push, universal and other links in that order. Every outcome
 * is written to one MutableStateFlow, so the observer should call resetState after acting on a
 * value. Push tag upkeep and the double back-press exit timer also live here.
 */
package app.deeplink

import android.content.Intent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.ui.extensions.resolveLink
import app.article2.ContentRepository
import app.bridge.DeepLinkResolver
import app.bridge.FragmentNavigator
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import push.PushTagManager
import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import app.environment.DispatcherProvider
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import app.viewmodel.BaseViewModel
import app.core.FeatureFlags
import app.extensions.resetIntent
import app.auth.AuthFlow
import logging.Log2

class DeepLinkViewModel(
    private val intentResolver: DeepLinkResolver,
    private val expConfig: ExpConfig,
    private val launchIntent: Intent,
    private val onboardingPrefs: OnboardingPrefs,
    private val api: ContentRepository,
    private val bnAppAuthManager: AuthFlow,
    private val dispatcherProvider: DispatcherProvider,
    private val pushTagManager: PushTagManager,
    private val featureJudge: FeatureFlags,
    private val navigator: FragmentNavigator,
    cancelWhenInactive: Boolean
) : BaseViewModel(cancelWhenInactive) {

    /**
     * Holds only the latest state. StateFlow drops a write equal to the current value, so posting
     * the same request twice in a row emits once unless resetState ran in between.
     */
    private val mutableState = MutableStateFlow<ViewState>(ViewState.Idle)
    val stateFlow: StateFlow<ViewState> = mutableState.asStateFlow()

    fun start() {
        val onboardingActive = featureJudge.isNewOnboardingActive()
        val onboardingDone = onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)

        // A launch intent that is a deep link or carries a push extra is left to handleIntent, so
        // the start page opens only for a plain launch.
        if (onboardingActive || onboardingDone) {
            if (intentResolver.isDeepLink(launchIntent).not() && intentResolver.hasPushExtra(launchIntent).not()) {
                openStartPage()
            }
        } else {
            // Reached only when the new onboarding is off and the push onboarding flag is not set.
            postRequest(
                NavigationEvents.NativeActionRequest(NativeAction.OPEN_OLD_ONBOARDING)
            )
        }
    }

    fun openStartPage() {
        val onboardingActive = featureJudge.isNewOnboardingActive()
        val onboardingDone = onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)

        // The start page is requested only when the navigator reports no current page yet.
        if (navigator.currentPage() == null) {
            // When the new onboarding is active and its push flag is unset, nothing is posted
            // here.
            if (onboardingActive.not() || onboardingDone) {
                val sectionLink = StandardLink(
                    type = Link.Type.STANDARD_SECTION,
                    linkUrl = expConfig.endpoints.startPageUrl
                )
                postRequest(NavigationEvents.ArticleLink(sectionLink))
            }
        }
    }

    // Links matching a disabled entry or carrying the opt-out tag open in the browser.
    private fun classifyLink(url: String): Link.Type {
        val disabledAppLinks = expConfig.disabledAppLinks
        if (disabledAppLinks != null) {
            for (disabled in disabledAppLinks) {
                if (url.contains(disabled)) {
                    return Link.Type.BROWSER
                }
            }
        }
        if (url.contains("#no_universal_links")) {
            return Link.Type.BROWSER
        }
        // Any URL that matched neither check opens as an external link.
        return Link.Type.EXTERNAL
    }

    private fun postRequest(request: NavigationEvents) {
        mutableState.value = ViewState.DispatchRequestState(request)
    }

    fun handleIntent(intent: Intent) {
        // Clears the intent if resolving it fails with an exception.
        class IntentCleanupHandler(private val intent: Intent) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                intent.resetIntent()
            }
        }

        // If the block throws, the handler resets the intent, just as every normal path below
        // does.
        dispatcherProvider.launch(IntentCleanupHandler(intent)) {
            // The log line is built only when a logging tree is planted.
            if (Log2.tree.treeCount() > 0) {
                val scheme = intent.data?.scheme
                val host = intent.data?.host
                val path = intent.data?.path
                Log2.tree.log(null, "handleIntent: $scheme $host $path")
            }

            // Auth callbacks are checked before any other link kind, and observers see
            // ContinueAuthorization before completeAuthorization is called.
            if (intentResolver.isAuthLink(intent)) {
                mutableState.value = ViewState.ContinueAuthorization
                bnAppAuthManager.completeAuthorization(intent)
                intent.resetIntent()
                return@launch
            }

            if (intentResolver.hasMatchingScheme(intent)) {
                val response = intentResolver.resolveLink(intent)
                val result = resolveLink(response, api)
                // A failed or empty resolution posts nothing and is only logged, and the intent is
                // reset either way.
                if (result.isSuccessful && result.body() != null) {
                    postRequest(result.body()!!)
                } else if (Log2.tree.treeCount() > 0) {
                    Log2.tree.logError(null, "Error resolving deeplink: ${intent.dataString}")
                }
                intent.resetIntent()
            } else if (intentResolver.hasPushExtra(intent)) {
                val response = intentResolver.resolvePush(intent)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    postRequest(body)
                } else if (Log2.tree.treeCount() > 0) {
                    Log2.tree.logError(null, "Error resolving push: ${intent.dataString}")
                }
                intent.resetIntent()
            } else if (intentResolver.isUniversalLink(intent, expConfig.disabledAppLinks)) {
                val response = intentResolver.resolveIntent(intent)
                val result = resolveLink(response, api)
                if (result.isSuccessful && result.body() != null) {
                    postRequest(result.body()!!)
                } else if (Log2.tree.treeCount() > 0) {
                    Log2.tree.logError(null, "Error resolving url: ${intent.dataString}")
                }
                intent.resetIntent()
            } else if (intentResolver.isNotUniversalLink(intent, expConfig.disabledAppLinks)) {
                val uri = intent.dataString
                // An intent without a data string posts nothing but is still reset.
                if (uri != null) {
                    val linkType = classifyLink(uri)
                    val link = StandardLink(type = linkType, linkUrl = uri)
                    postRequest(NavigationEvents.ArticleLink(link))
                }
                intent.resetIntent()
            }
        }
    }

    fun resetPushTags() {
        // Registers the tags that are already subscribed again, without changing the set.
        val currentTags = pushTagManager.getSubscribedTags()
        pushTagManager.registerTags(currentTags)
    }

    fun refreshPushTags() {
        pushTagManager.refreshToken()
    }

    /** Push may be shown now: the subscribed tags, kept only on the device while it was off, are registered again. */
    fun onNotificationsGranted() = resetPushTags()

    /**
     * Zero means no press has been recorded yet.
     */
    private var lastBackPressMillis = 0L

    // A second back press within the window exits the app.
    fun onBackPressed() {
        var exit = false
        val now = System.currentTimeMillis()
        // Example: a press at 10,000 ms stores that time and reports no exit. A press at 11,000 ms
        // falls within 1,500 ms and reports exit without updating the stored time, so a press at
        // 12,000 ms starts a new window.
        if (lastBackPressMillis > 0 && now < lastBackPressMillis + BACK_PRESS_EXIT_WINDOW_MS) {
            exit = true
        } else {
            lastBackPressMillis = now
        }
        mutableState.value = ViewState.BackPress(exit)
    }

    /**
     * Returning to Idle lets an identical later state be emitted again.
     */
    fun resetState() {
        mutableState.value = ViewState.Idle
    }

    /**
     * States observed through stateFlow. DispatchRequestState carries the navigation event to
     * perform, and BackPress tells whether to leave the app.
     */
    sealed class ViewState {
        data object Idle : ViewState()
        data object ContinueAuthorization : ViewState()
        data class DispatchRequestState(val request: NavigationEvents) : ViewState()
        data class BackPress(val exitApp: Boolean) : ViewState()
    }

    companion object {
        private const val BACK_PRESS_EXIT_WINDOW_MS = 1500L
    }
}
