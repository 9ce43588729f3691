/*
 * Registers the monetization, consent, sign-in, push, onboarding and settings objects in a Koin
 * module: most singletons come from definition objects passed as `definition`, while
 * PurchaseRestorer, PushTagManager and the ad manager are built inline from other graph entries
 * fetched with get(). Koin creates each definition when it is first requested, so the order of
 * declarations here does not matter. The ad manager is a factory, so every request builds a new
 * instance.
 */
package app.di2

import ads.banner.BonGeoRepository
import ads.banner.DfpAdManager
import app.auth.AuthFlow
import app.consent.CmpManager
import app.onboarding.OnboardingJudge
import app.paywall.PaywallController
import billing2.BillingManager
import billing2.PurchaseRestorer
import entitlement.EntitlementStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import push.PushTagManager
import renbero.RenbeRoLoader
import se.brinevo.api.config.model.ExpConfig
import settings.SettingsRepository

/**
 * The consent, ads, paywall, billing, sign-in, push, onboarding and settings singletons and view
 * models. Called from that block of [AppModules2] once these classes compile.
 */
fun Module.moneyDefinitions() {
    single<EntitlementStore>(definition = PreferencesBackedFactory())
    single<AuthFlow>(definition = ContextConfigFactory())
    single<BillingManager>(definition = ContentServiceDefinition())
    // Each get() is resolved by the type of its constructor parameter, so both dependencies must
    // be registered in the graph or creation fails on first use.
    single { PurchaseRestorer(get(), get()) }
    single<PaywallController>(definition = ConfigOnlyFactory())
    single<CmpManager>(definition = CookieSessionFactory())
    single<OnboardingJudge>(definition = CoreServiceDefinition())
    single<BonGeoRepository>(definition = BonGeoPreferencesFactory())
    single<RenbeRoLoader>(definition = RenbeRoLoaderFactory())
    single<SettingsRepository>(definition = TrackingStoreDefinition())
    single {
        // The push tags are read from ExpConfig once, when this singleton is first created. The
        // push id is looked up under the "AppPushId" qualifier, not by type alone.
        PushTagManager(
            configPushTags = get<ExpConfig>().getAllPushTags(),
            appEnvironment = get(),
            preferences = get(),
            deviceApi = get(),
            context = androidContext(),
            appPushId = get(named("AppPushId")),
            fcmSdk = get(),
            coroutineDispatcher = get()
        )
    }
    // One per screen: each page sets its own ad config, caches its ads by position and destroys them with itself.
    factory {
        // Fetched once and shared by both function wrappers, so the login and subscriber checks
        // read the same store singleton.
        val entitlementStore = get<EntitlementStore>()
        // toMutableList copies the flag list registered under "ActiveFeatureIdentifiers", so one
        // manager changing its flags does not affect the shared list or other screens.
        DfpAdManager(
            env = get(),
            featureFlags = get<List<String>>(named("ActiveFeatureIdentifiers")).toMutableList(),
            gaClientId = get(named("ClientId")),
            cmpManager = get(),
            isLoggedIn = IsLoggedInFunction(entitlementStore),
            isSubscriber = IsSubscriberFunction(entitlementStore),
            sharedPrefs = SharedPrefsStringFunction(get()),
            fullscreenAdPrefs = get(),
            expConfig = get()
        )
    }
}
