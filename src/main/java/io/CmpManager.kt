/*
 * Backs a debug menu screen by building a flat list of DebugItem rows from shared preferences, the
 * app environment, startup tracking, feature-flag and push-tag sources, and exposing it as a
 * LiveData ViewState. User actions arrive through onItemClicked, onToggled and onInputChanged.
 * Most of them write a shared-preference key, then either rebuild the list with refreshItems or
 * restart the process through scheduleRestart and relaunchApp. Remote config environments are
 * fetched on the class's own IO-plus-Job scope after every build and appended to the current list,
 * so they land after the locally built sections. Toasts and restarts switch to the main
 * dispatcher, and onDestroy cancels the Job that the scope's own launches run under.
 */
package io

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel
import billing2.BillingManager
import com.google.firebase.messaging.RemoteMessage
import app.environment.AkamaiCookie
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.flags.Flag as OverrideFlag
import app.debug.DebugItem
import org.koin.java.KoinJavaComponent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Log2 as Log
import app.bridge.NativeAction
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import com.google.common.base.Joiner
import app.onboarding.OnboardingDialogFragment
import push.PushTagManager
import app.menu.RemoteConfigManager
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.ButtonData
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.meowth.Meowth
import se.brinevo.api.remoteconfiglist.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi
import se.brinevo.lib.service.push.ExpFirebaseNotificationBuilder
import se.brinevo.lib.tracking.LocalStartupTracking
import app.core.BundleSettings
import app.util.DateFormatter

/** The debug menu's view model (its file keeps its old name). */
class DebugMenuActivity(private val context: Context,
                 private val env: AppEnvironment,
                 private val meowth: Meowth,
                 private val localStartupTracking: LocalStartupTracking,
                 private val extBltCookie: AkamaiCookie,
                 private val sharedPreferences: SharedPreferences,
                 private val configSettings: BundleSettings,
                 private val expConfigProvider: RemoteConfigManager,
                 private val remoteConfigListApi: RemoteConfigListApi,
                 private val pushTagManager: PushTagManager,
                 private val coroutineProvider: DispatcherProvider,
                 enabled: Boolean): BaseViewModel(enabled), CoroutineScope {

    /**
     * Resolved lazily through Koin, so the BillingManager is looked up on first access, which is
     * inside purchaseTestProduct.
     */
    val purchaseApi: BillingManager by KoinJavaComponent.inject(BillingManager::class.java)

    /**
     * Holds the toast currently shown so showToast can cancel it before showing the next one; only
     * touched on the main dispatcher.
     */
    private var toast: Toast? = null

    /**
     * Parent of every coroutine started with this class's own launch; cancelling it in onDestroy
     * stops pending config loads, toasts and restarts.
     */
    private val job = Job()

    /**
     * Used by sendDebugPush to render a locally built RemoteMessage as a notification, with no
     * network round trip.
     */
    private val notificationBuilder = ExpFirebaseNotificationBuilder()
    /**
     * Fixed sample message used in two places: the "Send test message" button carries it, and the
     * ApiMessage switch serialises it into the debug_api_message preference.
     */
    private val deviceApiMessage = DeviceApiMessage(3000,
            "Test headline",
            "info_icon",
            "Test text",
            ButtonData("Test call to action",
                    AppActionLink(Identifier.PUSHES, Link.Type.APP_ACTION)),
            false,
            0,
            true,
            null,
            false)

    /**
     * Plain launch calls run on IO, which is why loadRemoteConfigs needs no dispatcher argument,
     * while UI work such as toasts and restarts passes Dispatchers.Main explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Set from outside; while it is null, link opening, device API messages and onboarding
     * requests do nothing, and OPEN_LINK only logs a warning.
     */
    var navigator: WebRequestHandler? = null

    /**
     * The whole menu as one ordered list; the UI renders the rows in list order, so section order
     * follows the concatenation order below.
     */
    data class ViewState(val data: List<DebugItem>)

    /**
     * Built synchronously during construction, so every dependency used by the build functions
     * must be ready when the view model is created. This initial list includes the onboarding
     * section.
     */
    val state: MutableLiveData<ViewState> = MutableLiveData(ViewState(buildGeneralItems()
            + buildEmptyItems()
            + buildAdSettingsItems()
            + buildPurchaseItems()
            + buildFeatureFlagItems()
            + buildOverrideItems()
            + buildStartupItems()
            + buildResetItems()
            + buildOnboardingItems()
            + buildDeviceApiItems()
            + buildPushItems()
            + buildSegmentItems()
            + buildMenuItems()))

    /**
     * Runs after state has been initialised, so appendItems finds a non-null value to append the
     * environment rows to.
     */
    init {
        loadRemoteConfigs()
    }

    /**
     * Replaces the whole list from current preferences, leaving out the onboarding section, then
     * refetches environments because the rebuilt list would otherwise lose them. Setting
     * state.value directly requires the main thread.
     */
    private fun refreshItems() {
        state.value = ViewState(buildGeneralItems()
                + buildEmptyItems()
                + buildAdSettingsItems()
                + buildPurchaseItems()
                + buildFeatureFlagItems()
                + buildOverrideItems()
                + buildStartupItems()
                + buildResetItems()
                + buildDeviceApiItems()
                + buildPushItems()
                + buildSegmentItems()
                + buildMenuItems())
        // Must come after the assignment above: the coroutine appends to whatever state.value
        // holds when it finishes, so the environment rows join the fresh list.
        loadRemoteConfigs()
    }

    // Called from a background coroutine, so the value is posted
    private fun appendItems(items: List<DebugItem>) {
        // If state.value is null nothing is posted. Because it reads the current value and posts
        // later, a refresh between the read and the post can be overwritten by the posted list.
        state.value?.let { viewState ->
            state.postValue(ViewState(viewState.data + items))
        }
    }

    /**
     * The version line and the segment field read their values at build time, so a changed segment
     * only appears after a rebuild or restart.
     */
    private fun buildGeneralItems(): List<DebugItem> {
        return listOf(
                DebugItem.HeadlineItem(env.name()),
                DebugItem.TextItem("Version: ${env.versionName}"),
                DebugItem.TextItem("Package: se.brinevo.launcher"),
                DebugItem.InputItem("Open link", DebugItem.InputItem.InputType.OPEN_LINK, "http://localhost:3000", "https://www.news.example/", EditorInfo.TYPE_TEXT_VARIATION_URI),
                DebugItem.InputItem("Akamai segment (1-100)", DebugItem.InputItem.InputType.AKAMAI_SEGMENT, extBltCookie.segment.toString(), "1 - 100", EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_SIGNED),
                DebugItem.InputItem("Custom targeting key", DebugItem.InputItem.InputType.AD_CUSTOM_TARGETING_KEY, sharedPreferences.getString("ads_key", null), "slotName",  EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
                DebugItem.InputItem("Custom targeting value", DebugItem.InputItem.InputType.AD_CUSTOM_TARGETING_VALUE, sharedPreferences.getString("ads_value", null), "mob1", EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
                DebugItem.SwitchItem("Show preload debug info", DebugItem.SwitchItem.SwitchAction.Debug("activate_preload_debug"), sharedPreferences.getBoolean("activate_preload_debug", false))
        )
    }

    /**
     * Values come straight from LocalStartupTracking, with the two timestamps passed through
     * DateFormatter.formatDateTime.
     */
    private fun buildStartupItems(): List<DebugItem> {
        return listOf(
                DebugItem.HeadlineItem("Startup tracking"),
                DebugItem.TextItem("Time of installation: ${DateFormatter.formatDateTime(localStartupTracking.getInstallDate())}"),
                DebugItem.TextItem("Time at last start: ${DateFormatter.formatDateTime(localStartupTracking.getLatestStartupTime())}"),
                DebugItem.TextItem("Startup count: ${localStartupTracking.getTotalCount()}")
        )
    }

    /**
     * Toggling this switch goes through the BundledMenu branch of onToggled, which restarts the
     * app instead of refreshing the list.
     */
    private fun buildMenuItems(): List<DebugItem> {
        val items = mutableListOf<DebugItem>()
        items.add(DebugItem.HeadlineItem("Menu"))
        items.add(DebugItem.SwitchItem("Use bundled menu",
                DebugItem.SwitchItem.SwitchAction.BundledMenu("pref_force_bundled_menu"),
                sharedPreferences.getBoolean("pref_force_bundled_menu", false)))
        return items
    }

    /**
     * A new OnboardingDialogFragment is created each time this section is built; onItemClicked
     * does not use it and sends OPEN_ONBOARDING to the navigator instead.
     */
    private fun buildOnboardingItems(): List<DebugItem> {
        return listOf(
                DebugItem.HeadlineItem("Onboarding"),
                DebugItem.ButtonItem("Trigger onboarding flow",
                        DebugItem.ButtonItem.ButtonAction.Onboarding(OnboardingDialogFragment()))
        )
    }

    /**
     * Dispatches a button's action to its handler. Some branches only write preferences, and the
     * Segment branch also rebuilds the list so the check mark moves.
     */
    fun onItemClicked(type: DebugItem.ButtonItem.ButtonAction) {
        when (type) {
            is DebugItem.ButtonItem.ButtonAction.PushTest -> sendDebugPush(type)
            is DebugItem.ButtonItem.ButtonAction.SwitchConfig -> switchConfig(type.path)
            is DebugItem.ButtonItem.ButtonAction.Reset -> {
                // Only these three keys are handled; a Reset with any other key writes nothing and
                // shows no toast.
                if (type.key == "MENU_FEEDBACK_VIEW") {
                    sharedPreferences.edit().putBoolean(type.key, true).apply()
                    showToast("Feedback view is back!")
                } else if (type.key == "pref_time_last_loaded") {
                    sharedPreferences.edit().putLong(type.key, 0).apply()
                    showToast("Timer set to 0")
                } else if (type.key == "dismissed_bottom_banner_items") {
                    // Putting a null string removes the key from SharedPreferences, which clears
                    // the stored dismiss timestamps.
                    sharedPreferences.edit().putString(type.key, null).apply()
                    showToast("BottomBanner DismissTimestamps removed")
                }
            }
            is DebugItem.ButtonItem.ButtonAction.Segment -> {
                // A null segment (the "no segment" button) removes segment_key, after which
                // isSegmentSelected(null) returns true and "no segment" gets the check mark.
                sharedPreferences.edit()
                        .putString("segment_key", type.segment)
                        .apply()
                refreshItems()
            }
            is DebugItem.ButtonItem.ButtonAction.SendApiMessage -> {
                val bundle = Bundle()
                val adapter = MoshiJsonParser.moshi.adapter(DeviceApiMessage::class.java)
                // If Moshi cannot serialise the message, null is stored in the bundle, so the
                // receiver of OPEN_DEVICE_API_MESSAGE gets no JSON.
                val messageJson = try {
                    adapter.toJson(type.message)
                } catch (e: Exception) {
                    null
                }
                bundle.putString("device_api_message", messageJson)
                navigator?.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_DEVICE_API_MESSAGE, bundle))
            }

            is DebugItem.ButtonItem.ButtonAction.Onboarding -> {
                val bundle = Bundle()
                navigator?.handleRequest(NavigationEvents.NativeActionRequest(NativeAction.OPEN_ONBOARDING, bundle))
            }
        }
    }

    /**
     * Every branch stores the negation of value, so value is treated as the switch's previous
     * state. For example, value true writes false.
     */
    fun onToggled(value: Boolean, type: DebugItem.SwitchItem.SwitchAction) {
        when (type) {
            is DebugItem.SwitchItem.SwitchAction.Override -> {
                sharedPreferences.edit().putBoolean(type.key, !value).apply()
                refreshItems()
            }
            is DebugItem.SwitchItem.SwitchAction.Debug -> {
                sharedPreferences.edit().putBoolean(type.key, !value).apply()
                refreshItems()
            }
            is DebugItem.SwitchItem.SwitchAction.BundledMenu -> {
                sharedPreferences.edit().putBoolean(type.key, !value).apply()
                // The bundled-menu preference is followed by a process restart, not a list
                // refresh.
                scheduleRestart()
            }
            is DebugItem.SwitchItem.SwitchAction.ApiMessage -> {
                sharedPreferences.edit().putBoolean(type.key, !value).apply()
                // When value is false the switch is being turned on, so the sample message is
                // serialised and stored; turning it off removes the stored JSON.
                if (value == false) {
                    val editor = sharedPreferences.edit()
                    val adapter = MoshiJsonParser.moshi.adapter(DeviceApiMessage::class.java)
                    val messageJson = try {
                        adapter.toJson(deviceApiMessage)
                    } catch (e: Exception) {
                        null
                    }
                    editor.putString("debug_api_message", messageJson).apply()
                } else {
                    sharedPreferences.edit().remove("debug_api_message").apply()
                }
                refreshItems()
            }
        }
    }

    // The action type has no cases, so every call ends in the exhaustive branch
    fun onValueEdited(value: String, valueAsBoolean: Boolean, type: DebugItem.InputItemWithSwitch.Action) {
        when (type) {
            else -> Unit
        }
    }

    /**
     * Handles text submitted in an input row. Empty strings for the ad keys are stored as null,
     * which removes the preference instead of saving an empty value.
     */
    fun onInputChanged(input: String, type: DebugItem.InputItem.InputType) {
        when (type) {
            DebugItem.InputItem.InputType.OPEN_LINK -> {
                // The fetch runs in a coroutine from the injected DispatcherProvider, not in this
                // class's Job, so onDestroy does not cancel it.
                coroutineProvider.launch {
                    val response = navigator?.fetch(input)
                    val link = response?.body()
                    // Navigates only when the response exists, reports success and has a body; a
                    // null navigator, a failed status or an empty body all end in the warning.
                    if (response != null && response.isSuccessful && link != null) {
                        navigator!!.handleRequest(NavigationEvents.ArticleLink(link, "DEBUG"))
                    } else {
                        Log.w("Failed to resolve url")
                    }
                }
            }
            DebugItem.InputItem.InputType.AKAMAI_SEGMENT -> {
                // Non-numeric input is ignored. toIntOrNull accepts any Int, so "42" sets the
                // segment to 42 and "-5" would be stored as -5 before the restart.
                input.toIntOrNull()?.let { cookie ->
                    showToast("extblt cookie set to: $cookie. Restarting the app...")
                    extBltCookie.segment = cookie
                    scheduleRestart()
                }
            }
            DebugItem.InputItem.InputType.TA_COOKIE -> {
                sharedPreferences.edit().putString("ads_ta_cookie", if (input.isEmpty()) null else input).apply()
            }
            DebugItem.InputItem.InputType.AD_CUSTOM_TARGETING_KEY -> sharedPreferences.edit().putString("ads_key", if (input.isEmpty()) null else input).apply()
            DebugItem.InputItem.InputType.AD_CUSTOM_TARGETING_VALUE -> sharedPreferences.edit().putString("ads_value", if (input.isEmpty()) null else input).apply()
            // The input is used as the product id for a test purchase.
            DebugItem.InputItem.InputType.TEST_PURCHASE -> purchaseTestProduct(input)
        }
    }

    /**
     * Runs on a fresh main-thread scope that is not tied to job, so onDestroy does not cancel it.
     * Only the first product detail returned is used, and if none comes back nothing is purchased.
     */
    private fun purchaseTestProduct(value: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val purchaseApiClient = purchaseApi
            val productDetails = purchaseApiClient.fetchProductDetails(listOf(value)).firstOrNull()
            val testPaywallInfo = PaywallOrderInfo("testPurchase")
            productDetails?.let { purchaseApiClient.processPurchases(it, testPaywallInfo) }
        }
    }

    /**
     * Cancelling coroutineContext cancels job, which stops any queued restart or toast that has
     * not yet run.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }

    private fun buildPurchaseItems(): List<DebugItem> {
        return listOf(DebugItem.HeadlineItem("Test Purchases"),
                DebugItem.InputItem("product id", DebugItem.InputItem.InputType.TEST_PURCHASE, null, "productId",  EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS))
    }

    /**
     * The whole section, including the "no segment" button, appears only when
     * available_segments_key holds a stored set. The selected entry is prefixed with a check mark;
     * for example, with segments {"a","b"} and "b" selected, the titles are "a", "✓ b" and "no
     * segment".
     */
    private fun buildSegmentItems(): List<DebugItem> {
        val segmentItems = mutableListOf<DebugItem>()
        val segments = sharedPreferences.getStringSet("available_segments_key", null)
        segments?.let {
            segmentItems.add(DebugItem.HeadlineItem("Select Segment"))
            for (segment in segments) {
                val title = if (isSegmentSelected(segment)) "✓ $segment" else segment
                segmentItems.add(DebugItem.ButtonItem(title, DebugItem.ButtonItem.ButtonAction.Segment(segment)))
            }
            val title = if (isSegmentSelected(null)) "✓ no segment" else "no segment"
            segmentItems.add(DebugItem.ButtonItem(title, DebugItem.ButtonItem.ButtonAction.Segment(null)))
        }
        return segmentItems
    }

    /**
     * Compares against the stored segment_key; a null argument matches when no segment is stored.
     */
    private fun isSegmentSelected(segment: String?): Boolean {
        val selectedSegment = sharedPreferences.getString("segment_key", null)
        return segment == selectedSegment
    }

    /**
     * Launched in the view model's scope, so onDestroy within the one-second delay cancels the
     * restart. The delay also lets a toast posted just before appear before the process exits.
     */
    private fun scheduleRestart() {
        launch(Dispatchers.Main) {
            delay(1000)
            relaunchApp(context)
        }
    }

    /**
     * "forcebundled" only sets the flag and restarts. Any other path disables downloads and clears
     * forceBundled before fetching, then restarts on success; on failure it only shows a toast and
     * restarts nothing.
     */
    private fun switchConfig(configPath: RemoteConfigPath) {
        if (configPath.path == "forcebundled") {
            configSettings.forceBundled = true
            showToast("Config updated (${configPath.name}). Restarting the app...")
            scheduleRestart()
        } else {
            configSettings.disableDownload = true
            configSettings.forceBundled = false
            expConfigProvider.fetchConfig(configPath.path, {
                // Paths starting with "prod" leave downloads disabled after the fetch; for example
                // "stage/x" turns downloading back on, "prod/x" does not.
                if (!configPath.path.startsWith("prod")) {
                    configSettings.disableDownload = false
                }
                showToast("Config updated (${configPath.name}). Restarting the app...")
                scheduleRestart()
            }) {
                showToast("Failed to load config (${configPath.name}")
            }
        }
    }

    private fun buildEmptyItems(): List<DebugItem> {
        return emptyList()
    }

    /**
     * An unset FCM token shows as "Device Token: " with nothing after it, and subscribed tags are
     * joined with ", ".
     */
    private fun buildPushItems(): List<DebugItem> {
        val tokenText = DebugItem.TextItem("Device Token: ${sharedPreferences.getString("fcm_device_token", "")}")
        val pushTags = Joiner.on(", ").join(pushTagManager.getSubscribedTags().map { it.tag })
        val pushTagsText = DebugItem.TextItem("Active push tags: $pushTags")
        return listOf(
                DebugItem.HeadlineItem("Push Notifications"),
                tokenText,
                pushTagsText,
                DebugItem.ButtonItem("Open test notification with image", DebugItem.ButtonItem.ButtonAction.PushTest(true, false)),
                DebugItem.ButtonItem("Open test notification without image", DebugItem.ButtonItem.ButtonAction.PushTest(false, false)),
                DebugItem.ButtonItem("Open test notification with podcast", DebugItem.ButtonItem.ButtonAction.PushTest(false, true)))
    }

    private fun buildResetItems(): List<DebugItem> {
        return listOf(
                DebugItem.HeadlineItem("Reset controls"),
                DebugItem.ButtonItem("Reset menu feedback view", DebugItem.ButtonItem.ButtonAction.Reset("MENU_FEEDBACK_VIEW")),
                DebugItem.ButtonItem("Reset fullscreen ad timer", DebugItem.ButtonItem.ButtonAction.Reset("pref_time_last_loaded")),
                DebugItem.ButtonItem("Reset BottomBanner dismissed timers", DebugItem.ButtonItem.ButtonAction.Reset("dismissed_bottom_banner_items")))
    }

    /**
     * Runs on IO inside this class's Job. The Force bundled entry is always added after the
     * fetched configs, and the current environment gets a check mark.
     */
    private fun loadRemoteConfigs() {
        launch {
            try {
                val remoteConfigList = remoteConfigListApi.getRemoteConfigList("https://remoteconfig.device.news.example/v6.17/latest/_configs.json")
                // A null list fails the !! check, and that exception is caught below like any
                // network failure.
                appendItems(listOf(DebugItem.HeadlineItem("Environments")) + remoteConfigList!!.remoteConfigFlavors.expConfigs.plus(RemoteConfigPath("Force bundled", "forcebundled")).map { configPath ->
                    val title = if (matchesCurrentEnvironment(configPath)) {
                        "✓ ${configPath.name}"
                    } else {
                        configPath.name
                    }
                    DebugItem.ButtonItem(title, DebugItem.ButtonItem.ButtonAction.SwitchConfig(configPath))
                })
            } catch (e: Throwable) {
                // On any failure the current list is posted again unchanged, so no Environments
                // section appears.
                appendItems(listOf())
            }
        }
    }

    /**
     * While forceBundled is set, only the "Force bundled" entry can match, whatever environment
     * the loaded config reports.
     */
    private fun matchesCurrentEnvironment(configPath: RemoteConfigPath): Boolean {
        return if (configSettings.forceBundled) {
            configPath.name == "Force bundled"
        } else {
            expConfigProvider.getConfig().environment == configPath.name
        }
    }

    /**
     * Each section is a headline followed by one text row per identifier, so an empty identifier
     * list leaves just the headline.
     */
    private fun buildFeatureFlagItems(): List<DebugItem> {
        return listOf(DebugItem.HeadlineItem("Active Feature flags from Meowth")) +
                meowth.getActiveFeatureIdentifiers().map { DebugItem.TextItem(it) } +
                listOf(DebugItem.HeadlineItem("Active Forward Api Feature flags from Meowth")) +
                meowth.getActiveForwardApiFeaturesIdentifiers().map { DebugItem.TextItem(it) }
    }

    private fun buildAdSettingsItems(): List<DebugItem> {
        return listOf(DebugItem.HeadlineItem("Ad settings"),
                DebugItem.InputItem("_ta_ cookie value", DebugItem.InputItem.InputType.TA_COOKIE, sharedPreferences.getString("ads_ta_cookie", null), "_ta_",  EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
                DebugItem.SwitchItem("Activate ads debug", DebugItem.SwitchItem.SwitchAction.Debug("activate_ads_debug"), sharedPreferences.getBoolean("activate_ads_debug", false))
        )
    }

    private fun buildDeviceApiItems(): List<DebugItem> {
        return listOf(DebugItem.HeadlineItem("Device API Message"),
                DebugItem.ButtonItem("Send test message", DebugItem.ButtonItem.ButtonAction.SendApiMessage(deviceApiMessage)),
                DebugItem.SwitchItem("Show message in account", DebugItem.SwitchItem.SwitchAction.ApiMessage("activate_api_message"), sharedPreferences.getBoolean("activate_api_message", false))
        )
    }

    /**
     * The per-flag switches appear only while the master override preference is true. Toggling the
     * master switch goes through the Override branch, which refreshes the list to show or hide
     * them.
     */
    private fun buildOverrideItems(): List<DebugItem> {
        val override = sharedPreferences.getBoolean("pref_override_meowth", false)
        val baseList = listOf(
                DebugItem.HeadlineItem("Override feature flags from Meowth"),
                DebugItem.SwitchItem("Allow overriding feature flags", DebugItem.SwitchItem.SwitchAction.Override("pref_override_meowth"), override))
        if (override) {
            // One switch per OverrideFlag value, each stored under that flag's own key with a
            // default of false.
            val overrideSwitches = OverrideFlag.values().map {
                DebugItem.SwitchItem(it.toString(), DebugItem.SwitchItem.SwitchAction.Override(it.key), sharedPreferences.getBoolean(it.key, false))
            }
            return baseList + overrideSwitches
        }
        return baseList
    }

    /**
     * Picks one payload at random, adds the title and FIREBASE_PUSH entries, and hands a locally
     * built RemoteMessage to the notification builder.
     */
    private fun sendDebugPush(action: DebugItem.ButtonItem.ButtonAction.PushTest) {
        val data = buildPushPayloads(action).random()
        // A Double, so its string form has a fractional part, such as "4821.37...". The same
        // string is used both as the builder's recipient and as the message id.
        val messageId = Math.random() * 10000
        data["title"] = "Debug"
        data["FIREBASE_PUSH"] = "true"
        val builder = RemoteMessage.Builder(messageId.toString())
                .setMessageId(messageId.toString())
                .setData(data)
        notificationBuilder.handleMessageWithContext(builder.build(), context)
    }

    /**
     * Podcast tests return a single payload and ignore withImage. Other tests return three
     * payloads that carry an imageUrl only when withImage is true.
     */
    private fun buildPushPayloads(action: DebugItem.ButtonItem.ButtonAction.PushTest): List<HashMap<String, String>> {
        val withImage = action.withImage
        if (action.podcast) {
            val payload1 = HashMap<String, String>().apply {
                put("body", "En push till en podcast")
                put("url", "https://www.news.example/nyheter/laget/hetsiga-ordfajten-arets-basta-sport-tv/")
            }

            // Returning here means podcast tests never reach the image-bearing payloads below.
            return listOf(payload1)
        } else {
            val payload1 = HashMap<String, String>().apply {
                put("body", "Sanningen bakom den tecknade ändringen i ”Paradise Hotel” – det hände egentligen")
                if (withImage) {
                    put("imageUrl", "https://cdn.news.example/images/40/c3/40c3039791ce4df0934c55a671b26696/annan/1000@40.jpg")
                }
                put("url", "https://www.news.example/noje/sanningen-bakom-tecknade-andringen-i-paradise-hotel")
                put("tracking", "{\"pushId\": \"123\", \"data\": \"10|description|selectedTags|timestamp\", \"push\": { \"topics\":[\"stora nyhetshändelser\", \"nöje\"], \"type\":\"followPush\", \"id\":\"b32a71c8-bc6a-4de7-b833-36cd411bf2a8\", \"name\":\"Politikerna som preppar hemma – för kris och krig: ”Ska klara oss i en månad\", \"time\":\"YYYY-MM-DDTHH:mm:ss.sssZ\", \"size\":\"290789\" }}")
            }
            val payload2 = HashMap<String, String>().apply {
                put("body", "Bilderna inifrån Vårbynätverket • Gänget poserar tillsammans – internt gäller strikt hierarki")
                if (withImage) {
                    put("imageUrl", "https://cdn.news.example/images/98/b4/98b4352ac8b7446fa2f58f1e4ff1a31f/annan/1000@40.jpg")
                }
                put("url", "https://www.news.example/nyheter/bilderna-inifran-varbynatverket")
                put("tracking", "{\"pushId\": \"123\", \"data\": \"10|description|selectedTags|timestamp\", \"push\": { \"topics\":[\"stora nyhetshändelser\", \"nöje\"], \"type\":\"followPush\", \"id\":\"b32a71c8-bc6a-4de7-b833-36cd411bf2a8\", \"name\":\"Politikerna som preppar hemma – för kris och krig: ”Ska klara oss i en månad\", \"time\":\"YYYY-MM-DDTHH:mm:ss.sssZ\", \"size\":\"290789\" }}")
            }
            val payload3 = HashMap<String, String>().apply {
                put("body", "Småbarnspappan Anders, 42, höggs till döds med kökskniv när han skulle slänga soporna • Ungt kärlekspar åtalas")
                if (withImage) {
                    put("imageUrl", "https://cdn.news.example/images/26/b4/26b422c2144849e4abf6aa5f3022df10/annan/1000@40.jpg")
                }
                put("url", "https://www.news.example/gt/krim/anders-42-hoggs-till--dods-ungt-par-atalas")
                put("tracking", "{\"pushId\": \"123\", \"data\": \"10|description|selectedTags|timestamp\", \"push\": { \"topics\":[\"stora nyhetshändelser\", \"nöje\"], \"type\":\"followPush\", \"id\":\"b32a71c8-bc6a-4de7-b833-36cd411bf2a8\", \"name\":\"Politikerna som preppar hemma – för kris och krig: ”Ska klara oss i en månad\", \"time\":\"YYYY-MM-DDTHH:mm:ss.sssZ\", \"size\":\"290789\" }}")
            }

            // Returns a new list of mutable maps on every call, so sendDebugPush can add keys to
            // the chosen map without affecting later calls.
            return listOf(payload1, payload2, payload3)
        }
    }

    fun markDebugFromQr() {
        sharedPreferences.edit().putBoolean("debugFromQr", true).apply()
    }

    /**
     * Callable from any thread because the toast work is moved to the main dispatcher; cancelling
     * the previous toast keeps only the newest message on screen.
     */
    fun showToast(toastString: String) {
        launch(Dispatchers.Main) {
            toast?.cancel()
            toast = Toast.makeText(context, toastString, Toast.LENGTH_LONG)
            toast?.show()
        }
    }

    // Restarts the launch activity in a new task and kills the current process
    private fun relaunchApp(context: Context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so the
        // !! throws in that case before anything restarts.
        val pm: PackageManager = context.getPackageManager()
        val intent: Intent = pm.getLaunchIntentForPackage(context.getPackageName())!!
        context.startActivity(Intent.makeRestartActivityTask(intent.component))
        // The process exits right after the restart intent is sent, so nothing after this call
        // runs and in-memory state is discarded.
        Runtime.getRuntime().exit(0)
    }
}
