/*
 * Declares the Koin dependency graph for the app: one module that registers Android system
 * services, preferences, web and push helpers, values read from config and theme resources. Most
 * entries are singles, built on first request and then reused. The cookie handler, download
 * listener, dispatcher provider and client id are factories, run again on each request. Each
 * definition calls a private Scope extension that reads the Android context or resolves other
 * entries with get(), so some values are built from others, such as the ids from
 * SessionIdentifiers, the debug flag from AppEnvironment and the URLs from ExpConfig. Named
 * qualifiers separate entries that share a type, such as the String and Boolean values and the
 * four animation specs.
 */
package app.di2

import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.location.LocationManager
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import app.analytics.AnalyticsTracker
import app.bridge.WebRequestHandler
import clock.Clock
import app.consent.ConsentProvider
import app.core.FlavorNames
import app.environment.AkamaiCookie
import app.environment.AppEnvironment
import app.environment.CookieStore
import app.environment.DispatcherProvider
import app.environment.NullDispatcherProvider
import app.extensions.getThemeColor
import app.handler.CookieManager2
import app.handler.OpHandler
import app.menu.MarketingSegmentsManager
import app.onboarding.OnboardingPrefs
import app.push.FcmSdk
import app.util.DeviceInfo
import app.util.FileUtils
import app.util.RawResourceReader
import app.web.BrowserDownloadListener
import billing2.PricingPhaseSelector
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.google.firebase.FirebaseApp
import identity.SessionIdentifiers
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module as koinModule
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.DeviceApiInterceptor
import se.brinevo.api.marketingsegments.MarketingSegmentsApi
import se.brinevo.api.meowth.Meowth
import se.brinevo.launcher.R
import se.brinevo.lib.web.bridge.ExpJsBridge
import se.brinevo.lib.web.bridge.TrackingBridge
import textspan.AssetsApi
import textspan.SpanManager

object AppModule {
    /**
     * These four qualifiers keep the toggle animations apart, because all four are also bound to
     * LottieCompositionSpec. A lookup must pass the same named qualifier to get a given variant.
     */
    private val pushCheckedAsset = named("PushCheckedAsset")

    private val pushUncheckedAsset = named("PushUncheckedAsset")

    private val pushCheckedDarkmodeAsset = named("PushCheckedDarkmodeAsset")

    private val pushUncheckedDarkmodeAsset = named("PushUncheckedDarkmodeAsset")

    /**
     * Nothing here is marked to start eagerly, so each single is built the first time something
     * resolves it, on whatever thread asks.
     */
    val module = koinModule {
        // Each request builds a new OpHandler with its constructor arguments resolved by Koin. The
        // bind also makes it available wherever CookieManager2 is asked for.
        factoryOf(::OpHandler) bind CookieManager2::class

        // The bind exposes the one CookieStore under the second type too, so both lookups share
        // the same instance and its state.
        singleOf(::CookieStore) bind AkamaiCookie::class

        singleOf(::DeviceInfo)

        singleOf(::ConsentProvider)

        singleOf(::PricingPhaseSelector)

        // OnboardingPrefs and MarketingSegmentsManager both take this instance, so they read and
        // write the same default preferences file.
        single<SharedPreferences> {
            provideSharedPreferences()
        }

        // Animations for the push toggle, light and dark variants
        single(pushCheckedAsset) {
            provideCheckedToUnchecked()
        } bind LottieCompositionSpec::class

        single(pushUncheckedAsset) {
            provideUncheckedToChecked()
        } bind LottieCompositionSpec::class

        single(pushCheckedDarkmodeAsset) {
            provideCheckedToUncheckedDarkmode()
        } bind LottieCompositionSpec::class

        single(pushUncheckedDarkmodeAsset) {
            provideUncheckedToCheckedDarkmode()
        } bind LottieCompositionSpec::class

        single<RawResourceReader> {
            provideResourcesWrapper()
        }

        single<FileUtils> {
            provideFeatureOptions()
        }

        single<CookieManager> {
            provideCookieManager()
        }

        single<Clock> {
            provideTracker()
        }

        // The flag is read once from a resource boolean, so it reflects the configuration at first
        // resolution. AppEnvironment reads it twice through this entry.
        single<Boolean>(named("isTablet")) {
            isTablet()
        }

        single<ClipboardManager> {
            provideClipboardManager()
        }

        single<NotificationManagerCompat> {
            provideNotificationManager()
        }

        single<LocationManager> {
            provideLocationManager()
        }

        single<OnboardingPrefs> {
            provideUserPreferences()
        }

        single<FcmSdk> {
            // Resolving FcmSdk is what initialises FirebaseApp, because the init runs inside this
            // single's factory before FcmSdk is constructed.
            initFirebaseApp()
        }

        single<DeviceTabletCheck> {
            provideDeviceTabletCheck()
        }

        singleOf(::SessionIdentifiers)

        // This string is captured from the SessionIdentifiers single at first resolution and then
        // kept.
        single<String>(named("InstallationId")) {
            provideInstallationId()
        }

        single<String>(named("AppPushId")) {
            provideAppPushId()
        }

        factory<DownloadListener> {
            provideDownloadListener()
        }

        single<HtmlTemplate> {
            provideWidgetTemplate()
        }

        // A factory, but provideNullProvider returns the same object each time, so every request
        // gets one shared instance.
        factory<DispatcherProvider> {
            provideNullProvider()
        }

        // A factory, so the id is fetched from AnalyticsTracker again on each injection rather
        // than cached.
        factory<String>(named("ClientId")) {
            provideClientVersion()
        }

        single<AppEnvironment> {
            provideAppInfo()
        }

        single<String>(named("UserAgentString")) {
            provideUserAgentString()
        }

        single<Boolean>(named("isDebugOrDev")) {
            isDebugOrDev()
        }

        single<AssetsApi> {
            provideAssetsApi()
        }

        single<SpanManager> {
            provideTheme()
        }

        single<String>(named("StartPageUrl")) {
            provideStartPageUrl()
        }

        single<MarketingSegmentsManager> {
            provideDeliveranceTracking()
        }

        single<ExpJsBridge> {
            provideExpJsBridge()
        }

        // The list is copied at first resolution, and being a single, later changes in Meowth's
        // active set are not seen here.
        single<List<String>>(named("ActiveFeatureIdentifiers")) {
            provideActiveFeatures()
        }
    }

    private fun Scope.provideFeatureOptions(): FileUtils = FileUtils()

    private fun Scope.provideCookieManager(): CookieManager = CookieManager.getInstance()

    private fun Scope.provideTracker(): Clock = Clock()

    /**
     * The value comes from a resource boolean, so it follows resource qualifiers for the
     * configuration.
     */
    private fun Scope.isTablet(): Boolean {
        return androidContext().resources.getBoolean(R.bool.is_tablet)
    }

    private fun Scope.provideClipboardManager(): ClipboardManager {
        val context = androidContext()

        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private fun Scope.provideNotificationManager(): NotificationManagerCompat = NotificationManagerCompat.from(androidContext())

    private fun Scope.provideLocationManager(): LocationManager {
        val context = androidContext()

        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private fun Scope.provideUserPreferences(): OnboardingPrefs {
        val sharedPrefs = get<SharedPreferences>()

        return OnboardingPrefs(sharedPrefs)
    }

    private fun Scope.initFirebaseApp(): FcmSdk {
        FirebaseApp.initializeApp(androidContext())

        return FcmSdk()
    }

    /**
     * This reads the same resource as isTablet() on its own rather than using the named Boolean
     * entry.
     */
    private fun Scope.provideDeviceTabletCheck(): DeviceTabletCheck {
        val context = androidContext()

        val isTablet = context.resources.getBoolean(R.bool.is_tablet)

        return DeviceTabletCheck(isTablet)
    }

    private fun Scope.provideInstallationId(): String {
        return get<SessionIdentifiers>().installationId
    }

    private fun Scope.provideAppPushId(): String {
        return get<SessionIdentifiers>().appPushId
    }

    private fun Scope.provideDownloadListener(): DownloadListener {
        return BrowserDownloadListener(context = androidContext())
    }

    private fun Scope.provideWidgetTemplate(): HtmlTemplate {
        val reader = get<RawResourceReader>()

        // The template is read from the raw resource only once, because this is a single.
        return HtmlTemplate(reader.readRawResource(R.raw.widget_html_template))
    }

    private fun Scope.provideNullProvider(): DispatcherProvider {
        return NullDispatcherProvider
    }

    /**
     * AnalyticsTracker has no definition in this module, so it must be registered elsewhere in the
     * container.
     */
    private fun Scope.provideClientVersion(): String {
        return get<AnalyticsTracker>().getClientId()
    }

    /**
     * Arguments are positional. The tablet flag is resolved twice from the named single, and the
     * hybrid app name is derived from the fixed name and that flag.
     */
    private fun Scope.provideAppInfo(): AppEnvironment {
        return AppEnvironment(
            get(named("isTablet")),
            "brinevo",
            "release",
            FlavorNames.getHybridAppName("brinevo", get(named("isTablet"))),
            "9.6.19",
            10000264
        )
    }

    private fun Scope.provideUserAgentString(): String {
        val context = androidContext()
        // WebSettings.getDefaultUserAgent can throw, so any exception falls back to a fixed
        // placeholder and the single still resolves.
        val userAgentString =
            try {
                WebSettings.getDefaultUserAgent(context)
            } catch (ex: Exception) {
                "unknown android device"
            }

        // Lets the web content recognise the hybrid app and its version
        val hybridDeviceInfo = "Hybriddevice=Android, Hybridapp=%s, Hybridappversion=%s".format("se.brinevo.launcher", 10000264)

        // Example result: "<webview agent>; Hybriddevice=Android, Hybridapp=se.brinevo.launcher,
        // Hybridappversion=10000264".
        return "$userAgentString; $hybridDeviceInfo"
    }

    /**
     * The flag is taken from AppEnvironment.isDebug() once and then cached as a single.
     */
    private fun Scope.isDebugOrDev(): Boolean {
        return get<AppEnvironment>().isDebug()
    }

    private fun Scope.provideAssetsApi(): AssetsApi {
        val config = get<ExpConfig>()

        // If config.assets is null, svgs is passed as null rather than failing here.
        return AssetsApi(
            androidContext(),
            get(),
            config.assets?.svgs,
            get<DeviceApiInterceptor>()
        )
    }

    /**
     * Two colours come from colour resources and two from theme attributes resolved against the
     * application context's theme. All eight arguments are positional, so their order must match
     * SpanManager's constructor.
     */
    private fun Scope.provideTheme(): SpanManager {
        return SpanManager(
            get(),
            ResourcesCompat.getFont(androidContext(), R.font.inter_bold),
            ResourcesCompat.getFont(androidContext(), R.font.inter_regular),
            ResourcesCompat.getFont(androidContext(), R.font.siri_black_condensed),
            ContextCompat.getColor(androidContext(), R.color.textRed),
            androidContext().getThemeColor(android.R.attr.textColorSecondary),
            androidContext().getThemeColor(android.R.attr.textColorHint),
            ContextCompat.getColor(androidContext(), R.color.brandText)
        )
    }

    private fun Scope.provideStartPageUrl(): String {
        return get<ExpConfig>().endpoints.startPageUrl
    }

    private fun Scope.provideDeliveranceTracking(): MarketingSegmentsManager {
        // Each query parameter name maps to its first value. For example, "?a=1&a=2&b=3" gives {a:
        // "1", b: "3"}.
        val deliveranceUrl = Uri.parse(get<ExpConfig>().endpoints.deliveranceUrl)
        val parametersMap = deliveranceUrl.queryParameterNames?.associateWith { deliveranceUrl.getQueryParameter(it) }
        val sharedPrefs = get<SharedPreferences>()
        val api = get<MarketingSegmentsApi>()

        // Null values in the map are replaced with empty strings, so extraParams is null only when
        // there are no parameter names at all.
        return MarketingSegmentsManager(
            prefs = sharedPrefs,
            marketingSegmentsApi = api,
            clientId = get(named("ClientId")),
            coroutineDispatcher = get(),
            extraParams = parametersMap?.mapValues { it.value.orEmpty() },
            clock = Clock(),
            packageName = androidContext().packageName
        )
    }

    private fun Scope.provideExpJsBridge(): ExpJsBridge {
        // TrackingBridge and WebRequestHandler are resolved from the container, so they must be
        // defined in a loaded module.
        return ExpJsBridge(get<TrackingBridge>(), get<WebRequestHandler>(), androidContext())
    }

    private fun Scope.provideActiveFeatures(): List<String> {
        return get<Meowth>().getActiveFeatureIdentifiers().toList()
    }

    private fun Scope.provideSharedPreferences(): SharedPreferences {
        // The default preferences file is tied to the application context, so every caller of this
        // single shares it.
        return PreferenceManager.getDefaultSharedPreferences(androidContext())
    }

    private fun Scope.provideCheckedToUnchecked(): LottieCompositionSpec.RawRes {
        // Only a reference to the raw resource is created here, and the animation is not parsed
        // until a Lottie composition loads it.
        return LottieCompositionSpec.RawRes(R.raw.push_checked_to_unchecked)
    }

    private fun Scope.provideUncheckedToChecked(): LottieCompositionSpec.RawRes {
        return LottieCompositionSpec.RawRes(R.raw.push_unchecked_to_checked)
    }

    private fun Scope.provideCheckedToUncheckedDarkmode(): LottieCompositionSpec.RawRes {
        return LottieCompositionSpec.RawRes(R.raw.push_checked_to_unchecked_darkmode)
    }

    private fun Scope.provideUncheckedToCheckedDarkmode(): LottieCompositionSpec.RawRes {
        return LottieCompositionSpec.RawRes(R.raw.push_unchecked_to_checked_darkmode)
    }

    private fun Scope.provideResourcesWrapper(): RawResourceReader {
        // The application context's Resources are captured once and kept for the life of this
        // single.
        val resources: Resources = androidContext().resources

        return RawResourceReader(resources)
    }
}
