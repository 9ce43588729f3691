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
import io.didomi.sdk.Didomi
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
    single { EntitlementStore(get(), get(), get()) }
    single { AuthFlow(androidContext(), get(), get(), get()) }
    single { BillingManager(androidContext(), get(), get(), get(), get(), get()) }
    single { PurchaseRestorer(get(), get()) }
    single { PaywallController(get()) }
    single {
        CmpManager(
            get(), get(), get(), get(),
            getDidomi = { Didomi.getInstance() },
            get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    single { OnboardingJudge(get(), get(), androidContext(), get(), get()) }
    single { BonGeoRepository(get(), get(), get()) }
    single { RenbeRoLoader(get(), get(), get(), get()) }
    single { SettingsRepository(get(), get()) }
    single {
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
    single {
        val entitlementStore = get<EntitlementStore>()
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
