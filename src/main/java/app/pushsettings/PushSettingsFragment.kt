/*
 * Hosts the push tag screen as Compose content inside an inflated binding, and hands tag selection
 * and tracking to its view model. The onboarding type is fixed at construction from the push
 * onboarding flag. It decides the app bar, the tab border color and whether a
 * notifications-disabled message can appear. The content is rebuilt on view creation, on resume
 * and on configuration changes, so width and notification state are read again each time.
 * Finishing onboarding commits the tags, flushes tracking, removes this fragment and opens the
 * start page.
 */
package app.pushsettings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.app.NotificationManagerCompat
import app.bridge.FragmentNavigator
import app.bridge.NavigationEvents
import app.core.BaseContentFragment
import app.extensions.getCompatColor
import app.onboarding.OnboardingFlag
import app.onboarding.OnboardingPrefs
import article.ArticleViewFactory
import article.ArticleDebugSession
import se.brinevo.lib.tracking.TrackingManager
import app.ui.binding.PushSettingsBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.ButtonData
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R
import ui.appbar.ApplicationConfig

class PushSettingsFragment : BaseContentFragment() {

    /**
     * Throws while _binding is null, which is the case before onCreateView has run.
     */
    val binding get() = _binding!!
    private var _binding: PushSettingsBinding? = null

    /**
     * Passed to the Compose screen as its finish callback.
     */
    private val stateSupplier: () -> Unit = { onOnboardingComplete() }

    /**
     * Before the view is inflated, binding throws and the color is kept in savedColor, which
     * onViewCreated applies later.
     */
    override fun setStatusBarColor(color: Int){
        try {
            binding.tabBorder.setBackgroundColor(color)
        } catch (e: Exception) {
            savedColor = color
        }
    }

    override fun createDebugSession(): ArticleDebugSession = when (pushState) {
        OnboardingType.OLD_ONBOARDING -> {
            ArticleDebugSession(ApplicationConfig.createAppBar())
        }

        else -> {
            ArticleDebugSession(getDefaultBarConfigs(R.string.push_settings_title).appBarConfig)
        }
    }

    /**
     * The fragment's hidden state at creation becomes the view model's starting hidden state,
     * which its onResume and onPause check before tracking.
     */
    private val pushViewModel :PushOnboardingViewModel by viewModel { parametersOf(isHidden) }

    private val trackingManager : TrackingManager by inject()

    private val expConfig :ExpConfig by inject()

    private val userPrefs: OnboardingPrefs by inject()

    private val navigator: FragmentNavigator by inject()

    /**
     * Read once when the fragment is constructed, so it does not change when commitOnboarding sets
     * the flag while this fragment lives.
     */
    val pushState: OnboardingType = if(userPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)){
        OnboardingType.NONE
    } else OnboardingType.OLD_ONBOARDING

    override val url: String get() = Identifier.PUSHES.parameterName

    /** If application has push notifications disabled, let user know to enable. */
    private fun buildDeviceMessage(): DeviceApiMessage? =
        if (!NotificationManagerCompat.from(mainActivity).areNotificationsEnabled() && pushState != OnboardingType.OLD_ONBOARDING){
            // Built only when notifications are off for the app and this is not first-run
            // onboarding; its button carries an app action link to the system notification
            // settings.
            DeviceApiMessage(
                3000,
                "Notiser för appen är avstängda i dina inställningar",
                "info_icon",
                "Tillåt notiser för snabbare tillgång till de senaste nyheterna.",
                ButtonData(
                    "Gå till telefoninställningar",
                    AppActionLink(
                        Identifier.SYSTEM_SETTINGS_NOTIFICATIONS,
                        Link.Type.APP_ACTION
                    )
                ),
                false,
                0,
                false,
                showRedBadge = false
            )
        }else null

    private fun onOnboardingComplete() {
        // Commits first so the onboarding event is queued before the flush below.
        pushViewModel.commitOnboarding()
        // Sends what the listeners hold (the onboarding event) before the screen goes.
        trackingManager.flushListeners()
        removeFragment(this)
        // A null activityNavigator skips navigation to the start page, but the activity is still
        // told that onboarding finished.
        activityNavigator?.handleRequest(NavigationEvents.ArticleLink(StandardLink(Link.Type.STANDARD_SECTION, expConfig.endpoints.startPageUrl)))
        mainActivity.onOnboardingFinished()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    private fun setupCompose(){
        binding.pushSettingsRoot.apply {

            setContent {
                val activity = requireActivity()
                val windowSizeClass = calculateWindowSizeClass(activity).widthSizeClass
                val isNotificationOn = NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()
                OnboardingScreen(
                    theme = windowSizeClass,
                    onboarding = pushState,
                    isChecked = { tag -> pushViewModel.isTagSelected(tag) },
                    toggleTag = { tag -> pushViewModel.toggleTag(tag) },
                    finishOnboarding = stateSupplier,
                    message = buildDeviceMessage(),
                    onAllowNotifications = { link -> if (link != null) activityNavigator?.handleRequest(NavigationEvents.ArticleLink(link)) },
                    buttonClick = {},
                    // With notifications off, the tag rows are dimmed and take no taps.
                    isNewUser = isNotificationOn
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds so the width class follows the new window size.
        setupCompose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model as an observer of this fragment's lifecycle.
        lifecycle.addObserver(pushViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ArticleViewFactory.createView(context = context, inflater = inflater, url = url)
        _binding =
            PushSettingsBinding.inflate(view, container, false)

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards so the view model starts or ends view tracking with visibility.
        pushViewModel.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on each resume, so returning from the system settings with notifications turned
        // on drops the message and enables the tag rows.
        setupCompose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a color that arrived before the view existed.
        savedColor?.let { binding.tabBorder.setBackgroundColor(it) }

        if (pushState == OnboardingType.OLD_ONBOARDING) {
            // Runs after the saved color, so during onboarding the bg1 border wins over a saved
            // color.
            binding.tabBorder.setBackgroundColor(requireContext().getCompatColor(R.color.bg1))
        }
        setupCompose()
    }
}
