/*
 * Shows the onboarding flow as a frameless, full-screen dialog whose content is a Compose pager
 * built from the view model's visible screens. Pager callbacks come back into handleAction,
 * onPageSelected and advancePager, which move the pager, start login or permission requests on
 * MainActivity, or end the flow. Later answers arriving through sendAction, onConsentChanged and
 * handleBack redraw the pager with renderContent, which also refreshes pageCount. onPageSelected
 * keeps currentPage, and the two fields together decide when an action ends onboarding. The
 * fragment registers as MainActivity's content presenter in onViewCreated and clears that
 * registration in onDestroy.
 */
package app.onboarding

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import ui.appbar.ApplicationConfig
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.auth.AuthFlow
import app.bridge.FragmentNavigator
import app.bridge.NavigationEvents
import app.consent.CmpManager
import app.core.BaseDialogFragment
import app.ui.binding.OnboardingBinding
import entitlement.EntitlementStore
import app.extensions.setGone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.onboarding.OnboardingModel.Action as OnboardingAction
import web.NativeCallback
import web.WebPresenter
import app.onboarding.OnboardingModel.Screen as OnboardingScreen
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import permissions.PermissionHelper as NotificationPermission
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.ui.bottomBar.BottomNavView
import java.lang.ref.WeakReference

class OnboardingDialogFragment(
) : BaseDialogFragment(), OnboardingCallbacks, WebPresenter {

    companion object {
        // One-based page number, less the screens that are not counted
        fun pageNumber(page: Int, screens: List<OnboardingScreen>): Int {
            // Uncounted screens are subtracted wherever they sit in the list, not only those
            // before page; for example, page 2 with one uncounted screen gives 2 + 1 - 1 = 2.
            return page + 1 - screens.filterNot { it.isCounted() }.size
        }
    }

    /**
     * isHidden is read once, when the lazy delegate first creates the view model, and passed in as
     * a Koin parameter; later changes reach it through onHiddenChanged.
     */
    val viewModel: OnboardingViewModel by viewModel { parametersOf(isHidden) }
    private val onboardingStatus: EntitlementStore by inject()
    private val expConfig: ExpConfig by inject()
    private val accountActions: AuthFlow by inject()
    private val navigator: FragmentNavigator by inject()
    private val cmpManager: CmpManager by inject()
    private val onboardingPrefs: OnboardingPrefs by inject()
    private val notificationPermission: NotificationPermission by inject()

    private var binding: OnboardingBinding? = null
    override fun isBackBlocked() = true
    /**
     * Index the pager last reported through onPageSelected; it starts at 0.
     */
    private var currentPage = 0
    /**
     * Size of the visible screen list at the last renderContent call; onActionTaken and
     * advanceToPage compare page indexes against pageCount - 1.
     */
    private var pageCount = 0

    /**
     * Throws a NullPointerException if called before onCreateView has set binding.
     */
    fun getBinding() = binding!!

    fun getCurrentPage(): Int = currentPage

    fun getMainActivity() = activity as MainActivity

    fun getSdkVersion() = Build.VERSION.SDK_INT

    fun getPageCount(): Int = pageCount

    override fun getUrl() = Identifier.ONBOARDING.parameterName

    fun handleAction(
        action: OnboardingAction,
        isLast: Boolean,
        page: Int,
        screen: OnboardingScreen,
        coroutineScope: CoroutineScope,
        pagerState: PagerState,
    ) {
        when (action) {
            OnboardingAction.SKIP -> {
                // On the last page a skip ends onboarding, after starting the consent check when
                // that page is the welcome screen.
                if (isLast) {
                    if (screen.key() == "welcome_screen") requestPushPermission()
                    finishOnboarding()
                } else {
                    // On an earlier welcome screen the pager is not moved here;
                    // requestPushPermission's callback redraws the content instead.
                    if (screen.key() == "welcome_screen") {
                        requestPushPermission()
                    } else {
                        advanceToPage(pagerState, page, coroutineScope)
                    }
                }
            }

            OnboardingAction.LOGIN -> {
                accountActions.launchLogin(getMainActivity())
            }

            OnboardingAction.CREATE_ACCOUNT -> {
                accountActions.launchCreateAccount(getMainActivity())
            }

            OnboardingAction.ACTION_GEOLOCATION -> {
                getMainActivity().requestLocationPermission()
            }

            OnboardingAction.ACTION_NOTIFICATIONS -> {
                // Before Android 13 (TIRAMISU) there is no runtime notification permission, so no
                // request is made: the page state is reset and the pager is redrawn with
                // skipToNext set.
                if (getSdkVersion() >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermission.request(getMainActivity())
                } else {
                    resetOnboardingFlow()
                    renderContent(skipToNext = true)
                }
            }
        }
    }

    fun hideMainSpinner() {
        getMainActivity().binding.mainSpinner.setGone()
    }

    override fun renderFirstPage() {
        renderContent(skipToNext = true)
    }

    fun resetOnboardingFlow() {
        viewModel.setCurrentPageState()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    fun renderContent(skipToNext: Boolean = false, hideLogInButtons: Boolean = false) {
        val screens = viewModel.getVisibleScreens()
        pageCount = screens.size
        // Each call installs content built from the screen list fetched just above, so a later
        // renderContent picks up changes in the visible screens.
        getBinding().root.setContent {
            // This is read inside the content block, and hideLogInButtons forces the logged-in
            // layout whatever the login state is.
            val loggedIn = hideLogInButtons || onboardingStatus.isLoggedIn()
            val windowSize = calculateWindowSizeClass(requireActivity()).widthSizeClass
            OnboardingPagerHost.showScreens(
                skipToNext,
                loggedIn,
                screens,
                windowSize,
                { action, isLast, page, screen, coroutineScope, pagerState ->
                    handleAction(action, isLast, page, screen ?: return@showScreens, coroutineScope, pagerState)
                },
                ::onPageSelected,
                { pagerState, coroutineScope ->
                    advancePager(pagerState, coroutineScope)
                },
                { viewModel.isTagSelected(it) },
                { viewModel.onTagSelected(it) }
            )
        }
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    /** MainActivity passes the permission results here while this dialog is its content presenter. */
    override fun sendAction(action: NativeCallback.Action) = onActionTaken(OnboardingAction.valueOf(action.name))

    /** The consent notice was answered: the flow moves on from the welcome page. */
    override fun onConsentChanged() = renderFirstPage()

    override fun onActionTaken(allowNotifications: OnboardingAction) {
        // Any action taken on the last page ends onboarding; the notifications answer first saves the chosen tags.
        if (currentPage == pageCount - 1) {
            if (allowNotifications == OnboardingAction.ACTION_NOTIFICATIONS) resetOnboardingFlow()
            return finishOnboarding()
        }

        when (allowNotifications) {
            OnboardingAction.ACTION_GEOLOCATION -> {
                renderContent(skipToNext = true)
            }

            // Here the pager is redrawn before the page state is reset, the reverse of the order
            // in handleAction's pre-Android 13 branch.
            OnboardingAction.ACTION_NOTIFICATIONS -> {
                renderContent(skipToNext = true)
                resetOnboardingFlow()
            }

            else -> {}
        }
    }

    /**
     * Passing true gives the light-status-bar appearance, which draws dark icons; without a dialog
     * window nothing changes.
     */
    fun applyDarkStatusText(darkText: Boolean) {
        dialog?.window?.let {
            WindowInsetsControllerCompat(it, it.decorView).apply {
                isAppearanceLightStatusBars = darkText
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Transparent_Dialog_Theme_Fullscreen)
        // The view model observes this fragment's lifecycle from creation onward.
        lifecycle.addObserver(viewModel)
        lifecycleScope.launch {
            // Collection lasts as long as lifecycleScope; every true emission starts another
            // consent check, and false is ignored.
            viewModel.getTagsFlow().collectLatest { isTagsPresent ->
                if (isTagsPresent) requestPushPermission()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set here so the popup animation applies to the dialog's first appearance; onResume
        // clears it and onStop restores it.
        dialog.window?.attributes?.windowAnimations = R.style.PopupDialogAnimations
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated with the ArticleViewFactory inflater, which is keyed by this
        // presenter's URL.
        val webviewInflator = ArticleViewFactory.createInflater(context, inflater, url = getUrl())
        binding = OnboardingBinding.inflate(webviewInflator, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        // This undoes what onViewCreated set on MainActivity, before super.onDestroy, so the
        // activity neither keeps this fragment as its presenter nor stays locked to portrait.
        getMainActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        getMainActivity().contentPresenter = null
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden flag is passed on unchanged.
        viewModel.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // The animation stays cleared while the dialog is resumed, and onStop sets it again.
        dialog?.window?.attributes?.windowAnimations = 0
    }

    override fun onStop() {
        dialog?.window?.attributes?.windowAnimations = R.style.PopupDialogAnimations
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Allow content to be edge to edge below status bar
        dialog?.window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.TRANSPARENT
        }

        // This stays in place until onDestroy sets contentPresenter back to null.
        getMainActivity().contentPresenter = this
        // Keep phones in portrait
        if (!isTablet()) getMainActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // A logged-in user never sees the login buttons, and the consent check starts at once
        // instead of waiting for a skip on the welcome screen.
        if (onboardingStatus.isLoggedIn()) {
            renderContent(skipToNext = false, hideLogInButtons = true)
            requestPushPermission()
        } else {
            renderContent(skipToNext = false)
        }
    }

    fun requestPushPermission() {
        val weakRef = WeakReference(this)
        // The callback holds only a weak reference, so a pending check does not keep the fragment
        // reachable; if it has been collected, the callback does nothing.
        cmpManager.checkPromptNeeded { doPrompt ->
            val fragment = weakRef.get() ?: return@checkPromptNeeded
            if (doPrompt) {
                fragment.cmpManager.showPrompt(fragment.getMainActivity())
                // Content is redrawn here only if the prompt already reports completion when
                // showPrompt returns; otherwise this callback redraws nothing.
                if (fragment.cmpManager.isCompleted()) {
                    fragment.renderContent(skipToNext = false, hideLogInButtons = true)
                }
            } else {
                // When no prompt is needed, the pager is redrawn with skipToNext set.
                fragment.renderContent(skipToNext = true)
            }
        }
    }

    fun advanceToPage(
        pagerState: PagerState,
        page: Int,
        coroutineScope: CoroutineScope,
    ) {
        coroutineScope.launch {
            // On the last page, onboarding is finished inside the coroutine before the scroll is
            // requested.
            if (page == getPageCount() - 1) finishOnboarding()
            pagerState.animateScrollToPage(page + 1)
        }
    }

    fun finishOnboarding() {
        hideMainSpinner()
        // The flag is stored on every finish, before the dialog is dismissed, whatever the user
        // answered.
        onboardingPrefs.setFlag(OnboardingFlag.PUSH_NOTIFICATION)
        dismiss()

        // Fall back to the start page when no page is open
        if (navigator.currentPage() == null) {
            // The fallback link uses the configured start page URL and goes through MainActivity's
            // router as an article link.
            StandardLink(Link.Type.STANDARD_SECTION, expConfig.endpoints.startPageUrl)
                .let { link -> NavigationEvents.ArticleLink(link) }
                .let { getMainActivity().router.handleRequest(it) }
        }

        // The deferred deep link is fetched only after any fallback navigation has been sent.
        getMainActivity().fetchDeferredDeepLink()
    }

    override fun onPageSkipped() {
        // This redraws without skipping and with the login buttons hidden, the same state
        // requestPushPermission uses after a completed prompt.
        renderContent(skipToNext = false, hideLogInButtons = true)
    }

    /** Back from the sign-in page (MainActivity hands the return to its content presenter): the page is skipped. */
    override fun handleBack(): Boolean = true.also { onPageSkipped() }

    /**
     * A new object is built from default configurations on each call and depends on no fragment
     * state.
     */
    override fun getDialogAnalytics() = ArticleDebugSession(ApplicationConfig.createDefault(), BottomNavView.Config(false))

    private fun advancePager(pagerState: PagerState, coroutineScope: CoroutineScope) {
        // The pager advances from currentPage as onPageSelected last reported it, not from any
        // page captured when the callback was created.
        advanceToPage(pagerState, getCurrentPage(), coroutineScope)
    }

    private fun onPageSelected(page: Int) {
        setCurrentPage(page)
        // getOrNull gives null for a page outside the visible list; that leads to light status-bar
        // icons and trackInfo(null).
        val selectedScreen = viewModel.getVisibleScreens().getOrNull(page)
        selectedScreen?.markSelected(true)
        val useDarkText = selectedScreen?.isDarkText() ?: false
        applyDarkStatusText(useDarkText)
        viewModel.trackInfo(selectedScreen?.pushTag())
    }
}
