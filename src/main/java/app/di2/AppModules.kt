package app.di2

import article.ArticleViewModel
import app.deeplink.DeepLinkViewModel
import app.gallery.GalleryViewModel
import io.DebugMenuActivity
import legalinfo.LegalInfoViewModel
import app.onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import paywall.PaywallViewModel
import app.pushsettings.PushOnboardingViewModel
import app.search.SearchViewModel
import app.section.SectionViewModel
import settings.SettingsViewModel
import app.tagpage.TagPageViewModel
import app.kraken.ui.WebTvViewModel

object AppModules {

    /**
     * The module is built once, on first access to AppModules. The lambdas inside run only when
     * each view model is requested, so a missing binding fails then, not at startup.
     */
    val module =
        org.koin.dsl.module {
            // Every get() resolves by the parameter's declared type, and the argument name plays
            // no part in lookup. Two parameters of the same type therefore receive the same
            // binding.
            viewModel {
                TagPageViewModel(
                    tagRepository = get(),
                    trackingManager = get(),
                    contentBinding = get(),
                    dispatcherProvider = get(),
                    itemMapper = get(),
                    pageThemeResolver = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                PushOnboardingViewModel(
                    expConfig = get(),
                    prefs = get(),
                    trackingManager = get(),
                    pushManager = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                SearchViewModel(
                    contentRepository = get(),
                    featureFlags = get(),
                    trackingManager = get(),
                    expConfig = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                DebugMenuActivity(
                    context = get(),
                    env = get(),
                    meowth = get(),
                    localStartupTracking = get(),
                    extBltCookie = get(),
                    sharedPreferences = get(),
                    configSettings = get(),
                    expConfigProvider = get(),
                    remoteConfigListApi = get(),
                    pushTagManager = get(),
                    coroutineProvider = get(),
                    enabled = get(),
                )
            }
            // Every view model in this module takes enableMetrics from one shared binding, so
            // changing that binding changes metrics for all of them at once.
            viewModel { SettingsViewModel(settingsRepository = get(), enableMetrics = get()) }
            viewModel {
                // startIndex and parents are resolved from the graph like any service, so whatever
                // is registered for their types is what the gallery starts from.
                GalleryViewModel(
                    pageThemeResolver = get(),
                    deviceInfo = get(),
                    parents = get(),
                    contentBinding = get(),
                    startIndex = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                // Named arguments keep these calls independent of constructor parameter order. A
                // renamed constructor parameter breaks the build here instead of silently swapping
                // values.
                PaywallViewModel(
                    contentBinding = get(),
                    contentRepository = get(),
                    pageThemeResolver = get(),
                    itemMapper = get(),
                    expConfig = get(),
                    billingManager = get(),
                    paywallController = get(),
                    premiumTracker = get(),
                    entitlementStore = get(),
                    dispatcherProvider = get(),
                    trackingManager = get(),
                    authFlow = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                SectionViewModel(
                    contentBinding = get(),
                    requestTrackingInfo = get(),
                    pageThemeResolver = get(),
                    authFlow = get(),
                    sectionFetcher = get(),
                    renbeRoLoader = get(),
                    trackingManager = get(),
                    deviceInfo = get(),
                    clock = get(),
                    widgetMapper = get(),
                    cmpManager = get(),
                    dispatcherProvider = get(),
                    enableMetrics = get(),
                )
            }
            // This is the widest constructor in the module. Every type listed must be bound before
            // an article screen opens, or creation throws there.
            viewModel {
                ArticleViewModel(
                    contentBinding = get(),
                    requestTrackingInfo = get(),
                    pageThemeResolver = get(),
                    articleProvider = get(),
                    renbeRoLoader = get(),
                    authFlow = get(),
                    itemMapper = get(),
                    pushTagManager = get(),
                    cmpManager = get(),
                    deviceInfo = get(),
                    featureFlags = get(),
                    preferences = get(),
                    articlePrefetcher = get(),
                    premiumTracker = get(),
                    billingManager = get(),
                    paywallController = get(),
                    dispatcherProvider = get(),
                    trackingManager = get(),
                    entitlementStore = get(),
                    clock = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                WebTvViewModel(
                    contentBinding = get(),
                    trackingManager = get(),
                    contentRepository = get(),
                    paywallController = get(),
                    dispatcherProvider = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                LegalInfoViewModel(
                    contentRepository = get(),
                    dispatcherProvider = get(),
                    enableMetrics = get(),
                )
            }
            viewModel {
                // intent is likewise resolved by type, so this view model receives whatever
                // binding for that type exists when it is created.
                DeepLinkViewModel(
                    intentResolver = get(),
                    expConfig = get(),
                    launchIntent = get(),
                    onboardingPrefs = get(),
                    api = get(),
                    bnAppAuthManager = get(),
                    dispatcherProvider = get(),
                    pushTagManager = get(),
                    featureJudge = get(),
                    navigator = get(),
                    cancelWhenInactive = get(),
                )
            }
            viewModel {
                OnboardingViewModel(
                    expConfig = get(),
                    trackingManager = get(),
                    pushTagManager = get(),
                    onboardingPrefs = get(),
                    authFlow = get(),
                    entitlementStore = get(),
                    onboardingJudge = get(),
                    enableMetrics = get(),
                )
            }
        }
}
