/*
 * MainActivity hosts the app's main screen, wiring injected controllers for consent, startup
 * content, deep links, app and bottom bars, and banner ads, and passing lifecycle events to them.
 * onCreate sets up the ad SDKs and theme before super.onCreate, inflates the binding and registers
 * with the consent manager; it then either shows the consent notice or a retry view. The consent
 * manager calls back through the listener methods, and onContentLoaded starts the deep-link view
 * model, whose state flow goes to the navigation event handler. The content being shown supplies
 * bar configurations that applyBarConfig pushes into the app bar and bottom navigation
 * controllers. A bottom sheet in the layout holds a fullscreen banner ad, opened by
 * showFullscreenAd and torn down by closeFullscreenAd.
 */
package se.brinevo.lib

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.meowth.Meowth
import se.brinevo.launcher.R
import se.brinevo.lib.tracking.AppTracker
import se.brinevo.lib.tracking.LocalStartupTracking
import se.brinevo.lib.ui.bottomBar.BottomNavController
import se.brinevo.lib.ui.bottomBar.BottomNavView
import ads.AdRegistry
import ads.banner.BonGeoRepository
import ads.banner.DfpBannerAd
import app.analytics.ReynoldsTracker
import ui.appbar.ApplicationConfig as AppBarConfig
import ui.appbar.AppBarController
import app.auth.AuthFlow
import app.consent.CmpManager
import content.ContentShowingCheck
import app.ui.binding.ActivityMainBinding
import app.deeplink.DeepLinkViewModel
import app.environment.DispatcherProvider
import app.extensions.colorCompat
import app.extensions.hide
import app.extensions.isDisplayed
import app.extensions.show
import app.extensions.themeColor
import app.core.BaseContentFragment
import app.core.FeatureFlags
import header.HeaderController
import io.DebugMenuTrigger
import logging.Log2 as Logger
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.FragmentNavigator
import navigation.StartupController
import app.bridge.WebRequestHandler
import app.consent.ConsentProvider
import app.menu.DeviceMessageManager
import app.menu.RemoteMenuManager
import theme.BarConfigs
import theme.ThemeConfig
import app.util.DeviceInfo
import app.util.SnackbarHelper
import web.NativeCallback
import app.onboarding.OnboardingPrefs
import app.onboarding.OnboardingFlag
import web.WebPresenter

open class MainActivity : AppCompatActivity(),
    LifecycleObserver,
    StartupController.Listener,
    CmpManager.LoadListener,
    CmpManager.IntentListener,
    CmpManager.ConsentListener {

    /**
     * The view model is built through Koin with this activity, the activity's intent, the config
     * and false. The delegate is lazy, so the intent passed is whichever one the activity holds on
     * first access.
     */
    val deepLinkViewModel: DeepLinkViewModel by viewModel {
        parametersOf(this, intent, config, false)
    }
    val webRequestHandler: WebRequestHandler by inject()
    val onboardingPrefs: OnboardingPrefs by inject()
    val appBarController: AppBarController by inject()
    /**
     * The parameters read binding, so this controller must not be touched before onCreate assigns
     * binding, or the lateinit access throws. Its first use is applyBarConfig in onCreate, after
     * the layout is inflated.
     */
    val bottomNavController: BottomNavController by inject {
        parametersOf(binding.mainBottomBar, supportFragmentManager)
    }
    val startupController: StartupController by inject()
    val meowth: Meowth by inject()
    val remoteMenuManager: RemoteMenuManager by inject()
    val headerController: HeaderController by inject()
    val lifecycleTracker: ReynoldsTracker by inject()
    val bonGeoRepository: BonGeoRepository by inject()
    val featureFlags: FeatureFlags by inject()
    val cmpManager: CmpManager by inject()
    val deviceInfo: DeviceInfo by inject()
    val debugMenuTrigger: DebugMenuTrigger by inject()
    val appTracker: AppTracker by inject()
    val config: ExpConfig by inject()
    val consentProvider: ConsentProvider by inject()
    val localStartupTracking: LocalStartupTracking by inject()
    val dispatcherProvider: DispatcherProvider by inject()
    val deviceMessageManager: DeviceMessageManager by inject()
    private val authFlow: AuthFlow by inject()

    /** The fragment stacks of the bottom tabs; callers know it under this name. */
    val fragmentNavigator: FragmentNavigator by inject()

    /** Callers' name for [webRequestHandler]. */
    val router: WebRequestHandler
        get() = webRequestHandler

    /**
     * Another name for config, the same injected instance.
     */
    val expConfig: ExpConfig
        get() = config

    /**
     * Built with this activity when the activity is constructed; it receives every deep-link state
     * collected in onCreate.
     */
    private val navigationEventHandler = NavigationEventHandler(this)

    /**
     * Assigned in onCreate right after super.onCreate. Any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * The ad shown in the fullscreen sheet. showFullscreenAd sets it, closeFullscreenAd clears it,
     * and onConfigurationChanged lays it out again.
     */
    private var currentAd: DfpBannerAd? = null
    /**
     * The anchor passed to the exit snackbar. It is the bottom bar once consent is set up and the
     * root view in the no-connection state; before either, it is null.
     */
    private var rootView: View? = null
    /**
     * The latest saved bundle, taken from onCreate, onSaveInstanceState or onRestoreInstanceState.
     * onContentLoaded treats null as a fresh start.
     */
    private var savedState: Bundle? = null
    /**
     * While true, onBackPressed returns at once and ignores the back press.
     */
    private var exitBlocked: Boolean = false

    /**
     * Told of consent changes and permission outcomes. Every call on it is null-safe, so nothing
     * happens while it is unset.
     */
    var contentPresenter: WebPresenter? = null

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. The result map goes to handlePermissionResults.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        handlePermissionResults(permissions)
    }

    /**
     * Only results that are RESULT_OK and carry data reach deep-link handling; see
     * handleActivityResult.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleActivityResult(result)
    }

    override fun onShowContent(contentView: ContentShowingCheck) {
        // The log string is only built when Logger.treeCount() is above zero. The same guard
        // appears at each log call in this class.
        if (Logger.treeCount() > 0) Logger.debug(null, "onShowContent: " + contentView.url)
        applyContentBars(contentView)
    }

    /**
     * The notice is dismissed first. With the new onboarding active, the consent prompt is held
     * back until onOnboardingFinished asks for it.
     */
    override fun onConsentChanged() {
        cmpManager.dismissNotice(this)
        if (!featureFlags.isNewOnboardingActive()) {
            showConsentPrompt()
        }
        contentPresenter?.onConsentChanged()
    }

    /**
     * The deep-link view model starts on a fresh launch (savedState null) or when the startup
     * controller has no content yet. After a restore with content, the restored screen stays as it
     * is. The spinner shown in onCreate is then hidden and the bars of the current content are
     * applied.
     */
    override fun onContentLoaded() {
        cmpManager.dismissNotice(this)
        val hasContent = startupController.hasContent()
        if (savedState == null || !hasContent) {
            deepLinkViewModel.start()
        }
        binding.mainSpinner.hide()
        showCurrentContent()
    }

    fun getCurrentContent(): ContentShowingCheck? {
        return startupController.currentContent()
    }

    override fun handleIntentExtras() {
        // A push extra marks the session inactive before the intent is routed. The consent state
        // is then refreshed and the current bars applied again.
        if (intent.hasExtra("FIREBASE_PUSH")) sessionActive = false
        deepLinkViewModel.handleIntent(intent)
        cmpManager.refresh()
        showCurrentContent()
    }

    fun setupToolbar() {
        debugMenuTrigger.attachDebugTrigger(this, findViewById<Toolbar>(R.id.toolbar), webRequestHandler)
    }

    /**
     * Asks the Facebook SDK for a deferred app link. A result with a target URI is routed like a
     * VIEW intent, and a null result or a missing URI is ignored.
     */
    fun fetchDeferredDeepLink() {
        AppLinkData.fetchDeferredAppLinkData(
            this,
            getString(R.string.facebook_app_id)
        ) { data ->
            data?.targetUri?.let { uri ->
                deepLinkViewModel.handleIntent(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    fun launchIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * When the fragment manager holds no BaseContentFragment, the start page is opened first and
     * the tab is then launched.
     */
    fun openInCustomTab(uri: Uri) {
        var urlToLoad = uri
        val fragments = supportFragmentManager.fragments
        if (!hasContentFragment(fragments)) {
            deepLinkViewModel.openStartPage()
        }

        val source = urlToLoad.getQueryParameter("utm_source")
        // utm_source is added only when missing or empty, so a source the caller set is kept.
        if (source.isNullOrEmpty()) {
            urlToLoad = urlToLoad.buildUpon().appendQueryParameter("utm_source", "android-app.newsapp.example").build()
        }

        // The consent parameter is appended only when exactly two strings come back, used as name
        // and value. For example, ["c","1"] adds c=1 to the URL.
        cmpManager.consentQueryParameter(urlToLoad)?.let { pair ->
            if (pair.size == 2) {
                urlToLoad = urlToLoad.buildUpon().appendQueryParameter(pair[0], pair[1]).build()
            }
        }

        // Despite its name, builder holds the built CustomTabsIntent. It shows the page title and
        // uses the theme's colorPrimary as the toolbar color.
        val builder = CustomTabsIntent.Builder().setShowTitle(true).setDefaultColorSchemeParams(
            CustomTabColorSchemeParams.Builder().setToolbarColor(
                themeColor(R.attr.colorPrimary)
            ).build()
        ).build()
        val packageName = getCustomTabsPackage()
        // With no package found, launchUrl leaves the choice of browser to the system.
        if (packageName != null) {
            builder.intent.setPackage(packageName)
        }
        builder.launchUrl(this, urlToLoad)
    }

    /** Returns the first browser package that offers a Custom Tabs service, preferring the default browser. */
    fun getCustomTabsPackage(): String? {
        val pm = packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val defaultViewHandlerInfo = resolveBrowserActivity()
        // The default handler is put at index 0 so it is checked first. If it also appears later
        // in the list, only the first match is used anyway. A null default is dropped by
        // mapNotNull.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0).apply {
            add(0, defaultViewHandlerInfo)
        }
        val packagesSupportingCustomTabs = resolvedActivityList
            .mapNotNull { info ->
                if (info == null) return@mapNotNull null
                val serviceIntent = Intent().apply {
                    action = ACTION_CUSTOM_TABS_CONNECTION
                    `package` = info.activityInfo.packageName
                }
                // A package counts only if it resolves a service for
                // ACTION_CUSTOM_TABS_CONNECTION; the list keeps that package's activity entry.
                pm.resolveService(serviceIntent, 0)?.let { info }
            }

        // An empty list means no installed browser offers Custom Tabs, and null is returned.
        return if (packagesSupportingCustomTabs.isEmpty()) {
            null
        } else {
            packagesSupportingCustomTabs.first().activityInfo.packageName
        }
    }

    fun resolveBrowserActivity(): ResolveInfo? {
        val pm = packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        // MATCH_DEFAULT_ONLY limits the result to activities in the DEFAULT category. The result
        // may be null, which getCustomTabsPackage then skips.
        return pm.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY)
    }

    /**
     * The companion state is process-wide and shared by every instance of this activity. onCreate
     * sets it back to true.
     */
    companion object {
        /**
         * Cleared when the app goes to the background or is opened from a push.
         */
        var sessionActive = true

        /** Callers' name for [sessionActive]. */
        var isActive: Boolean
            get() = sessionActive
            set(value) {
                sessionActive = value
            }

        /**
         * Delegates to the given activity's snackbar.
         */
        fun showExitHint(activity: MainActivity) = activity.showExitToast()
    }

    val startPageUrl: String
        get() = config.endpoints.startPageUrl

    /**
     * Keeps only the night bits of uiMode: UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
     * UI_MODE_NIGHT_UNDEFINED (0).
     */
    val uiNightMode: Int
        get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    /**
     * Returns null when there is no current content, and Unit after the bars have been applied.
     */
    fun showCurrentContent(): Unit? = getCurrentContent()?.let { applyContentBars(it) }

    /**
     * This observer is registered on ProcessLifecycleOwner, so ON_STOP here means the whole app
     * went to the background, not just this activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        sessionActive = false
    }

    /**
     * Despite the name, this sets the sheet to STATE_HIDDEN. onCreate calls it so the ad sheet
     * starts hidden.
     */
    fun collapseBottomSheet() {
        val sheetBehavior = BottomSheetBehavior.from(binding.fullscreenAd.root)
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun isBottomSheetExpanded(): Boolean {
        val sheetBehavior = BottomSheetBehavior.from(binding.fullscreenAd.root)
        return sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Expanded, half-expanded, dragging and settling all count as visible; only hidden and
     * collapsed do not.
     */
    fun isBottomSheetVisible(): Boolean {
        val sheetBehavior = BottomSheetBehavior.from(binding.fullscreenAd.root)
        return sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && sheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before any other setup so background transitions are seen from the start, and
        // removed again in onDestroy.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        sessionActive = true

        authFlow.attach(this)
        (applicationContext as ExpApplication).registerActivity(this)

        savedState = savedInstanceState
        // The ad SDKs are set up before the theme and before super.onCreate, which restores
        // fragments.
        initializeAds()
        setTheme(ThemeConfig.currentTheme())
        // AppCompat is set up (and fragments restored) here: after the ads and theme, before the content view.
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        collapseBottomSheet()
        onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION)

        // Default bars with BottomNavView.Config(false) apply until content supplies its own. This
        // is also the first use of bottomNavController, after binding exists.
        applyBarConfig(BarConfigs(AppBarConfig.defaultConfig(), BottomNavView.Config(false)))
        startupController.addListener(this)

        // The window background is dropped and the decor view painted bg2 instead.
        window.setBackgroundDrawable(null)
        window.decorView.setBackgroundColor(colorCompat(R.color.bg2))

        setupActionBar()
        lifecycle.addObserver(appTracker)
        lifecycle.addObserver(lifecycleTracker)
        headerController.start()

        // The spinner stays until onContentLoaded or the no-connection view hides it.
        binding.mainSpinner.show()
        meowth.fetchAndSaveRemoteFeatures()
        remoteMenuManager.downloadMenu("/app-menu")

        localStartupTracking.recordStartup()

        // The push token and tags are uploaded again when the token changed or the last upload is a week old.
        deepLinkViewModel.refreshPushTags()
        checkDeviceApiMessage()

        // The activity registers with the consent manager and then listens to it; without the
        // listener, onContentLoaded and onConsentChanged would never be called.
        cmpManager.register(this)
        cmpManager.addListener(this)

        // Without an initialized consent manager, a retry view is shown, and content only starts
        // once retry succeeds.
        if (cmpManager.isInitialized()) {
            setupConsent()
        } else {
            showNoConnectionView()
        }

        deviceInfo.setUiMode(uiNightMode)
        setupToolbar()

        lifecycleScope.launch {
            // collectLatest cancels the handling of a state still suspended when a newer one
            // arrives.
            deepLinkViewModel.stateFlow.collectLatest { state -> navigationEventHandler.handle(state) }
        }

        // The onboarding opens without a back-stack entry, and only when the new onboarding is
        // active and the push-notification flag is not yet set.
        if (!onboardingPrefs.isFlagSet(OnboardingFlag.PUSH_NOTIFICATION) && featureFlags.isNewOnboardingActive()) {
            webRequestHandler.handleRequest(
                NavigationEvents.NativeActionRequest(NativeAction.OPEN_ONBOARDING, addToBackStack = false)
            )
        }
    }

    private fun handleActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            deepLinkViewModel.handleIntent(data)
        }
    }

    private fun handlePermissionResults(permissions: Map<String, Boolean>) {
        // when takes only the first branch that matches, so a notification entry wins over
        // location entries. For example, {FINE=false, COARSE=true} sends the geolocation action
        // once, through the FINE=false branch. Both location outcomes send the same action. A
        // notification grant also informs the view model, and a map with none of these keys does
        // nothing.
        when {
            permissions[Manifest.permission.POST_NOTIFICATIONS] == true -> {
                deepLinkViewModel.onNotificationsGranted()
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_NOTIFICATIONS)
            }
            permissions[Manifest.permission.POST_NOTIFICATIONS] == false -> {
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_NOTIFICATIONS)
            }
            permissions[Manifest.permission.ACCESS_FINE_LOCATION] == false -> {
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_GEOLOCATION)
            }
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == false -> {
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_GEOLOCATION)
            }
            permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true -> {
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_GEOLOCATION)
            }
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true -> {
                contentPresenter?.sendAction(NativeCallback.Action.ACTION_GEOLOCATION)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is needed because handleIntentExtras reads the activity's intent property, not
        // this parameter.
        setIntent(intent)
        // A link or push tapped while the app runs is routed like one that started it.
        handleIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        authFlow.detach()
        cmpManager.removeListener(this)
        cmpManager.release()
        headerController.stop()
        // The consent manager is shut down and the startup controller destroyed only when the
        // activity is finishing, not when it is recreated for a configuration change.
        if (isFinishing) {
            cmpManager.shutdown()
            startupController.destroy()
        }
        (applicationContext as ExpApplication).registerActivity(null)
        // Every registered ad is dropped and the bottom navigation disposed along with the
        // activity.
        AdRegistry.ads().clear()
        bottomNavController.dispose()
    }

    override fun onPause() {
        if (Logger.treeCount() > 0) Logger.debug(null, "onPause")
        // Pending ad tracking is flushed and all ads paused before super.onPause.
        cmpManager.adTracker()?.onFlush()
        AdRegistry.pauseAll()
        super.onPause()
        launchPauseWork()
    }

    fun showConsentPrompt() {
        consentProvider.request(this)
    }

    override fun onResume() {
        super.onResume()
        if (Logger.treeCount() > 0) Logger.debug(null, "onResume")

        // Cookies are accepted again on each resume, and the consent manager gets the resumed
        // activity.
        CookieManager.getInstance().setAcceptCookie(true)
        cmpManager.onResume(this)

        // Update user location on every resume
        cmpManager.lastLocation()?.let {
            bonGeoRepository.setLocation(it.latitude.toString(), it.longitude.toString())
        }
    }

    /**
     * The app bar takes its state before refreshing.
     */
    fun applyBarConfig(barConfigs: BarConfigs) {
        appBarController.setState(barConfigs.appBarConfig)
        appBarController.refresh()
        // The new config first, then the selected tab and the page's bottom banner follow it.
        bottomNavController.applyConfig(barConfigs.bottomNavConfig)
        bottomNavController.refreshSelection()
        bottomNavController.refreshPage()
    }

    fun applyContentBars(contentView: ContentShowingCheck) {
        // The behavior is reset even when the content has no bar config; in that case the previous
        // bars stay.
        bottomNavController.resetBehavior()
        contentView.barConfigs()?.let { applyBarConfig(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (Logger.treeCount() > 0) Logger.debug(null, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        // The bars and the open ad are laid out again for the new configuration without the
        // activity being recreated.
        bottomNavController.updateBehaviorState()
        appBarController.refresh()
        currentAd?.relayout(binding.fullscreenAd.dfpAdContent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The startup controller writes its state into the outgoing bundle. savedState is also
        // updated, so a later onContentLoaded sees a restored start.
        startupController.saveState(outState)
        savedState = outState
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        startupController.restoreState(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onBackPressed() {
        // Order of precedence: blocked, then the ad sheet, then web history, then the view model.
        // A visible sheet always consumes the press, but only an expanded one is closed.
        // super.onBackPressed is never called, so leaving depends on the view model.
        if (exitBlocked) return
        if (isBottomSheetVisible()) {
            if (isBottomSheetExpanded()) closeFullscreenAd()
            return
        }
        if (webRequestHandler.goBack()) return
        deepLinkViewModel.onBackPressed()
    }

    fun setupConsent() {
        // The exit snackbar is anchored on the bottom bar from now on.
        rootView = binding.mainBottomBar
        cmpManager.showNotice(this)
    }

    /**
     * The retry button only acts once the consent manager is initialized; until then a tap does
     * nothing and the view stays. On success the spinner returns, the view is removed and the
     * notice is shown.
     */
    fun showNoConnectionView() {
        rootView = binding.root
        binding.mainSpinner.hide()
        val view = View.inflate(this, R.layout.didomi_no_connection, null)
        findViewById<FrameLayout>(R.id.content_container).addView(view)
        view.findViewById<Button>(R.id.error_retry_button).setOnClickListener {
            if (cmpManager.isInitialized()) {
                binding.mainSpinner.show()
                binding.contentContainer.removeView(view)
                setupConsent()
            }
        }
    }

    fun showFullscreenAd(ad: DfpBannerAd) {
        // Kept so onConfigurationChanged can lay the ad out again.
        currentAd = ad
        setupAdSettingsButton(ad)

        binding.fullscreenAd.root.show()
        binding.fullscreenAd.root.setBackgroundColor(
            colorCompat(R.color.bg2)
        )
        binding.fullscreenAd.adToolbar.setBackgroundColor(
            colorCompat(R.color.bg1)
        )
        binding.fullscreenAd.adTitle.setTextColor(colorCompat(R.color.text1))
        binding.fullscreenAd.adToolbar.navigationIcon?.setTint(colorCompat(R.color.text1))

        // A view can have only one parent; addView throws IllegalStateException if the ad view is
        // still attached elsewhere, so it is detached first.
        val child = ad.view

        // Remove the child from any existing parent
        (child.parent as? ViewGroup)?.removeView(child)

        // Add the advertisement
        binding.fullscreenAd.dfpAdContent.children.forEach { item ->
            when (item) {
                is AdManagerAdView -> binding.fullscreenAd.dfpAdContent.removeView(item)
            }
        }

        // Older AdManagerAdView children are removed without being destroyed before the new ad
        // view is added.
        binding.fullscreenAd.dfpAdContent.addView(child)

        // Listen for close clicks
        binding.fullscreenAd.adToolbar.setOnClickListener { closeFullscreenAd() }

        // Open the bottom sheet
        val behavior = BottomSheetBehavior.from(binding.fullscreenAd.root)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Listen for close swipes
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsing or hiding ends the ad; closeFullscreenAd returns at once if the
                    // sheet root is already not displayed.
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        closeFullscreenAd()
                        binding.fullscreenAd.root.hide()
                        // Cleanup listener
                        behavior.removeBottomSheetCallback(this)
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * The early return makes repeated calls from the toolbar click and the sheet callback harmless
     * once the sheet root is no longer displayed. Otherwise the click listener is dropped, the
     * sheet hidden, each AdManagerAdView detached and destroyed, and currentAd cleared.
     */
    fun closeFullscreenAd() {
        if (!binding.fullscreenAd.root.isDisplayed()) return

        // Unregister watcher
        binding.fullscreenAd.adToolbar.setOnClickListener(null)

        // Hide bottom sheet.
        collapseBottomSheet()

        // Destroy active ad.
        with(binding.fullscreenAd.dfpAdContent) {
            children.forEach { item ->
                when (item) {
                    is AdManagerAdView -> {
                        (item.parent as? ViewGroup)?.removeView(item)
                        item.destroy()
                    }
                }
            }
        }

        currentAd = null
    }

    fun setupActionBar() {
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * The button shows only when the boolean activate_ads_debug in the "<package>_preferences"
     * file is true (default false). When tapped, it opens the Mobile Ads debug menu for this ad's
     * unit id.
     */
    fun setupAdSettingsButton(ad: DfpBannerAd) {
        // Setup ad settings button handling
        val sharedPref = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        val showButton = sharedPref.getBoolean("activate_ads_debug", false)
        val adSettingsButton = binding.fullscreenAd.settingsButton
        if (showButton) {
            adSettingsButton.show()
        } else {
            adSettingsButton.hide()
        }
        binding.fullscreenAd.settingsButton.setOnClickListener {
            MobileAds.openDebugMenu(this, ad.adUnitId())
        }
    }

    /**
     * Prebid is set up with its server host and account id, then initialized asynchronously with a
     * listener that only logs. The targeting parameters mark users as subject to GDPR.
     */
    fun initializeAds() {
        // Prepare and setup prebid
        PrebidMobile.setPrebidServerHost(Host.RUBICON)
        PrebidMobile.setPrebidServerAccountId("YOUR_PREBID_ACCOUNT_ID")

        PrebidMobile.initializeSdk(applicationContext, PrebidInitListener())
        TargetingParams.setStoreUrl("https://play.google.com/store/apps/details?id=se.brinevo.launcher")
        TargetingParams.setBundleName("se.brinevo.launcher")
        TargetingParams.setDomain("newsapp.example")

        TargetingParams.setSubjectToGDPR(true)
        TargetingParams.setOmidPartnerName("Google")
        TargetingParams.setOmidPartnerVersion("1.0")

        // Application.getProcessName needs API 28. WebView data directories cannot be shared
        // between processes, so any process other than the main one gets its own suffix, set
        // before any WebView is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (Logger.treeCount() > 0) Logger.info(null, "(process,  package) -> (" + processName +
                ", " + packageName + ")")
            if (packageName != processName) {
                // The process is not the main app process, so it needs its own WebView data directory
                if (Logger.treeCount() > 0) Logger.info(null, "process name setting prefix -> $processName")
                WebView.setDataDirectorySuffix(processName)
            }
        }

        //  Initialize ads
        MobileAds.initialize(this)

        // Register test devices for debug builds.
        if (packageName.contains("debug")) {
            val requestConfiguration = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(
                    "F8B296B20CA6B00ABAC4AFFEE907F9A5",
                    "552EB4E01EE8056ED53F1161D99322EF",
                    "D9E39022257A60C2010771836D13AA28",
                    "60B517645247612CBF150FCF2EFB0830",
                    "BA439F6A467901B1FB1266C5EEA6B3EB",
                    "AE1B07683810B50681C08249FA9F2C33"
                ))
                .build()

            MobileAds.setRequestConfiguration(requestConfiguration)
        }
    }

    /**
     * Only fragments directly in the support fragment manager are checked, not nested child
     * fragments.
     */
    fun hasContentFragment(fragments: List<Fragment>): Boolean {
        return fragments.filterIsInstance<BaseContentFragment>().isNotEmpty()
    }

    class PrebidInitListener : SdkInitializationListener {
        /**
         * Logs only when a logger tree exists and tells a failed status apart from success.
         */
        override fun onInitializationComplete(status: InitializationStatus) {
            if (Logger.treeCount() > 0) {
                if (status != InitializationStatus.SUCCEEDED) {
                    Logger.info(null, "Prebid init failed -> status: ${status.description}")
                } else {
                    Logger.info(null, "Prebid init: status: ${status.description}")
                }
            }
        }
    }

    /** Fetches the device message and opens it as a pop-up when the backend asks for it. */
    fun checkDeviceApiMessage(): Job = dispatcherProvider.launch {
        // A null message, or one without showPopUp, leads to nothing.
        val message = deviceMessageManager.fetchDeviceMessage()
        if (message != null && message.showPopUp) {
            val adapter: JsonAdapter<DeviceApiMessage> = MoshiJsonParser.moshi.adapter(DeviceApiMessage::class.java)
            // If the message cannot be serialized to JSON, nothing is shown. Otherwise the JSON
            // travels in the bundle under device_api_message.
            val json: String? = try {
                adapter.toJson(message)
            } catch (e: Exception) {
                null
            }
            if (json == null) return@launch
            val bundle = Bundle()
            bundle.putString("device_api_message", json)
            webRequestHandler.handleRequest(
                NavigationEvents.NativeActionRequest(NativeAction.OPEN_DEVICE_API_MESSAGE, bundle)
            )
        }
    }

    fun launchPauseWork(): Job = CoroutineScope(dispatcherProvider.io()).launch {
    }

    /**
     * The anchor is rootView, which is null until setupConsent or showNoConnectionView has run.
     */
    fun showExitToast() {
        SnackbarHelper.showSnackbarRes(binding.coordinatorLayout, R.string.exit_back_button_toast_string, rootView)
    }

    /** Onboarding is over: the consent prompt it held back is asked now. */
    fun onOnboardingFinished() {
        showConsentPrompt()
    }

    /** The onboarding's location step: asks the location permission; the answer goes back to the presenter. */
    fun requestLocationPermission() {
        permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Returns the same injected handler, not a new one.
     */
    fun createRequestHandler(): WebRequestHandler = webRequestHandler

    /** A dialog over the content closed: the bars of the content below apply again. */
    fun onDialogDestroyed() {
        showCurrentContent()
    }

    /**
     * The two fullscreen methods set one of the pair FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
     * and clear the other, so only one is set at a time.
     */
    fun enterFullscreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    fun exitFullscreen() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }
}
