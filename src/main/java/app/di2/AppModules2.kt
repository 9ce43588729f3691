package app.di2

import ads.banner.FullscreenAdPrefs
import app.bridge.BackStack
import app.bridge.DeepLinkResolver
import app.bridge.FragmentFactory
import app.bridge.FragmentNavigator
import app.bridge.RouteResolver
import app.bridge.WebRequestHandler
import app.core.BundleSettings
import app.core.FeatureFlags
import header.HeaderController
import io.DebugMenuTrigger
import navigation.StartupController
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import performance.CrashReporter
import permissions.PermissionHelper
import presenter.ExpTabPresenter
import se.brinevo.launcher.R
import se.brinevo.lib.ui.bottomBar.BottomNavController
import ui.appbar.AppBarController

/**
 * Registers the definition classes in this package that no other module registers, and the types that are
 * injected but defined in no other module. Each area keeps its definitions in its own block.
 */
object AppModules2 {

    val appModule = module {
        // --- start, shell and navigation ---
        // WebRequestHandler takes the application context: it refuses an Activity and looks the main screen up itself.
        single { WebRequestHandler(androidApplication(), get(), get(), get(), get(), get(), get()) }
        single<RouteResolver>(definition = EmptyServiceDefinition())
        single<FragmentFactory>(definition = ContextServiceDefinition())
        single { BackStack(androidApplication(), get(named("StartPageUrl"))) }
        single { FragmentNavigator(androidApplication(), get(), get(named("StartPageUrl")), get(), get()) }
        // The app's own link scheme is its package name; the sign-in redirect has its own scheme.
        single {
            DeepLinkResolver(get(), androidApplication().packageName, androidApplication().getString(R.string.app_auth_scheme))
        }
        single { StartupController(get()) }
        single { HeaderController(get(), get()) }
        // One per main screen: both hold views of the activity that asks for them.
        factory<AppBarController>(definition = ApiClientDefinition())
        factory<BottomNavController>(definition = BottomNavDefinition())
        single<DebugMenuTrigger>(definition = StorageServiceDefinition())
        single<FeatureFlags>(definition = MeowthTrackingFactory())
        single<BundleSettings>(definition = PreferencesStoreFactory())
        single<CrashReporter>(definition = VideoServiceDefinition())
        // One per section tab strip.
        factory { ExpTabPresenter(get()) }


        // --- content: feed, section, tag page, article, gallery ---
        includes(app.feed.ContentKoinModule.module)

        // --- web pages, video, podcast, search, history, legal info, widget ---
        includes(app.web.WebKoinModule.module)
        // One per web page fragment: each holds the views and listeners of its page.
        factory<app.web.WebContentPresenter>(definition = HomeFeatureDefinition())
        factory<app.webview.WebViewManager>(definition = SettingsStoreDefinition())


        // --- config, feature flags, menus, messages, segments, geo, tracking ---
        // The remote config download (RemoteConfigManager.fetchConfig): the start passes an absolute URL,
        // the debug menu an environment's path from the list ("stage/app_config.json"), resolved here.
        single { app.menu.UrlApi.createApi("https://remoteconfig.device.newsapp.example/v6.17/latest/android/", get()) }
        // The bundled config, or the one downloaded at an earlier start (the ExpConfig single reads it).
        single {
            app.menu.RemoteConfigManager(
                app.menu.RemoteConfigManager.TARGET_REMOTE_VERSION, get(), get(), get(),
                se.brinevo.launcher.R.raw.bundled_remote_config, get(), get(), get(), get()
            )
        }
        single {
            app.menu.RemoteMenuManager(get(), get(), get(), se.brinevo.launcher.R.raw.bundled_menu, get(), get(), get(), get())
        }
        single<app.menu.DeviceMessageManager>(definition = CompositeStoreFactory())
        // The queue of BN tracking events (BnTracker).
        single { se.brinevo.lib.tracking.BnTrackerDatabase.getInstance(get<android.content.Context>()) }
        // The trackers the consent manager switches on per vendor.
        single<tracking.TrackerHolder>(definition = LocationServiceFactory())
        factory { se.brinevo.lib.tracking.AppTracker(get()) }
        factory { se.brinevo.lib.tracking.EventTracker(get()) }


        // --- consent, ads, paywall, billing, sign-in, push, onboarding, settings ---
        single { PermissionHelper() }
        single<FullscreenAdPrefs>(definition = PreferencesStoreDefinition())
        moneyDefinitions()


    }
}
