/*
 * Declares one Koin module that tells the dependency graph how to build each screen's view model.
 * Each definition is a lambda that runs only when a screen asks for that view model. Each
 * constructor argument inside it is looked up with get(), which matches on the parameter's type,
 * not its name. The module holds no state of its own and takes effect only once it is loaded into
 * a started Koin application together with the modules that provide these dependencies.
 */
package app.di2

import app.article.ArticleViewModel
import app.deeplink.DeepLinkViewModel
import app.gallery.GalleryViewModel
import io.DebugMenuActivity
import legalinfo.LegalInfoViewModel
import app.onboarding.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import app.paywall.PaywallViewModel
import app.pushsettings.PushOnboardingViewModel
import app.search.SearchViewModel
import app.section.SectionViewModel
import settings.SettingsViewModel
import app.tagpage.TagPageViewModel
import app.kraken.ui.WebTvViewModel

object AppModules {

    /**
     * Built once, the first time AppModules is accessed; the resulting Module is only a set of
     * definitions, so building it creates no view model.
     */
    val module =
        org.koin.dsl.module {
            // viewModel registers a factory bound to Android's ViewModel lifecycle: its owner
            // (activity, fragment or navigation entry) keeps the instance across configuration
            // changes, and each new owner gets a new instance.
            viewModel {
                // Koin resolves each named argument on its own, so their order doesn't matter; if
                // a definition is missing, get() throws when this view model is created, not when
                // the module loads.
                TagPageViewModel(
                    repository = get(),
                    trackerManager = get(),
                    contentUrl = get(),
                    coroutineDispatcher = get(),
                    articleViewHolderItemFactory = get(),
                    pageHeaderResolver = get(),
                    shareState = get(),
                )
            }
            // Like every other entry, nothing runs here until a PushOnboardingViewModel is
            // requested.
            viewModel {
                PushOnboardingViewModel(
                    expConfig = get(),
                    onboardingPrefs = get(),
                    trackerManager = get(),
                    pushTagManager = get(),
                    isHidden = get(),
                )
            }
            viewModel {
                SearchViewModel(
                    deviceApi = get(),
                    featureJudge = get(),
                    trackerManager = get(),
                    expConfig = get(),
                    flag = get(),
                )
            }
            // DebugMenuActivity is built by the same viewModel factory as the screens around it,
            // so its twelve dependencies resolve the same way and follow the same owner lifecycle.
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
            // Same pattern in one-line form; both arguments come from the graph.
            viewModel { SettingsViewModel(settingsRepository = get(), initiallyHidden = get()) }
            viewModel {
                GalleryViewModel(
                    pageHeaderResolver = get(),
                    deviceInfo = get(),
                    items = get(),
                    contentUrl = get(),
                    galleryStartIndex = get(),
                    hidden = get(),
                )
            }
            viewModel {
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
            // requestTrackingInfo uses getOrNull, so the view model is built with null when no
            // definition can be resolved; all the other arguments must resolve or creation throws.
            viewModel {
                SectionViewModel(
                    contentUrl = get(),
                    requestTrackingInfo = getOrNull(),
                    pageHeaderResolver = get(),
                    bnAppAuthManager = get(),
                    repository = get(),
                    dynamicContentRepository = get(),
                    trackerManager = get(),
                    deviceInfo = get(),
                    clock = get(),
                    sectionViewHolderItemFactory = get(),
                    cmpManager = get(),
                    coroutineProvider = get(),
                    retainState = get(),
                )
            }
            // requestTrackingInfo is optional here in the same way as for SectionViewModel.
            viewModel {
                ArticleViewModel(
                    contentUrl = get(),
                    requestTrackingInfo = getOrNull(),
                    pageHeaderResolver = get(),
                    repository = get(),
                    itemMapper = get(),
                    pushTagManager = get(),
                    deviceInfo = get(),
                    articlePrefetcher = get(),
                    coroutineProvider = get(),
                    trackerManager = get(),
                    retainState = get(),
                )
            }
            // All six arguments are required, so each one needs a definition in the graph before
            // this screen opens.
            viewModel {
                WebTvViewModel(
                    contentUrl = get(),
                    trackerManager = get(),
                    deviceApi = get(),
                    paywallManager = get(),
                    coroutinesProvider = get(),
                    shouldTrack = get(),
                )
            }
            viewModel {
                LegalInfoViewModel(
                    api = get(),
                    coroutineDispatcher = get(),
                    startHidden = get(),
                )
            }
            // launchIntent is resolved at creation time like any other dependency, so the view
            // model sees whatever that definition supplies when its owner first asks for it.
            viewModel {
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
            // Several dependencies here also appear in the push onboarding and deep link entries;
            // whether those screens share one object depends on how each type is defined in the
            // graph.
            viewModel {
                OnboardingViewModel(
                    expConfig = get(),
                    trackerManager = get(),
                    pushTagManager = get(),
                    onboardingPrefs = get(),
                    bnAppAuthManager = get(),
                    entitlementProvider = get(),
                    onBoardingJudge = get(),
                    initialOldApps = get(),
                )
            }
        }
}
