/*
 * Registers the tracking and analytics objects in a Koin module so the rest of the app can resolve
 * them by type. Most bindings are lazy singletons whose constructor arguments are resolved from
 * the container with get(). TrackingManager is a factory, so each lookup builds a new instance.
 * Four bindings delegate to private Scope extension functions, which pull the Android context, the
 * named "InstallationId" or "ClientId" strings and the entitlement store before construction.
 */
package app.di2

import app.ads.AdTracker
import app.analytics.AnalyticsTracker
import app.analytics.PremiumTracker
import app.analytics.ReynoldsTracker
import app.environment.AppEnvironment
import analytics.AnalyticsRepository
import sifo.CookieStore
import sifo.DataStorage
import app.util.FileUtils

import entitlement.EntitlementStore

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

import se.brinevo.api.reynolds.ReynoldsApi
import se.brinevo.lib.tracking.BnTracker
import se.brinevo.lib.tracking.LocalStartupTracking
import se.brinevo.lib.tracking.TrackingManager
import se.brinevo.lib.web.bridge.TrackingBridge

import tracking.TrackingInfo2
import tracking.TrackingState

object TrackingModule {
    val module: Module = module {
        // Each get() is resolved by the type of the matching constructor parameter, so every
        // parameter type needs a definition somewhere in the Koin graph, or lookup throws.
        single<AnalyticsTracker> {
            AnalyticsTracker(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
            )
        }

        // Unlike the surrounding singles, this gives every caller its own TrackingManager.
        factory<TrackingManager> {
            TrackingManager(
                get(),
                get(),
            )
        }

        single<PremiumTracker> { PremiumTracker(get()) }

        single<TrackingInfo2> { TrackingInfo2() }

        single<AnalyticsRepository> { AnalyticsRepository(get()) }

        single<CookieStore> { CookieStore() }
        single<DataStorage> { DataStorage() }

        single<TrackingState> { TrackingState() }

        single<BnTracker> {
            BnTracker(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get())
        }

        single<AdTracker> {
            provideSessionInfo()
        }
        single<TrackingBridge> {
            provideTrackingBridge()
        }
        single<LocalStartupTracking> {
            provideLocalStartupTracking()
        }
        single<ReynoldsTracker> {
            provideAuthManager()
        }
    }

    /**
     * Persistent storage is built from the Android context inside this call, not taken from the
     * container.
     */
    private fun Scope.provideLocalStartupTracking() = LocalStartupTracking(
        appEnvironment = get(),
        clock = get(),
        storage = LocalStartupTracking.getPersistentStorage(context = androidContext()),
    )

    private fun Scope.provideAuthManager(): ReynoldsTracker {
        val context = androidContext()
        val reynoldsApi = get<ReynoldsApi>()
        val entitlementStore = get<EntitlementStore>()
        val reynoldsStorage = ReynoldsTracker.createStorage(context = androidContext())
        val appEnvironment = get<AppEnvironment>()
        val fileUtils = get<FileUtils>()
        // The named qualifier picks this String apart from the other String definition used here,
        // "ClientId".
        val installationId = get<String>(named("InstallationId"))

        return ReynoldsTracker(
            context,
            reynoldsApi,
            entitlementStore,
            reynoldsStorage,
            appEnvironment,
            fileUtils,
            installationId,
        )
    }

    private fun Scope.provideSessionInfo(): AdTracker {
        val installationId = get<String>(named("InstallationId"))
        val appEnvironment = get<AppEnvironment>()

        // getAdManager and getTrackingParams are read once, when the singleton is first created.
        // Later environment changes do not reach this AdTracker.
        return AdTracker(
            androidContext(),
            installationId,
            appEnvironment.getAdManager(),
            appEnvironment.getTrackingParams(),
            get(),
        )
    }

    private fun Scope.provideTrackingBridge(): TrackingBridge {
        val entitlementStore = get<EntitlementStore>()

        // isLoggedIn and isSubscriber are lambdas, and userAccountId and accountSourceType are
        // method references. The bridge therefore queries the entitlement store on each call and
        // never holds values captured at creation.
        return TrackingBridge(
            config = get(),
            env = get(),
            meowth = get(),
            gaClientId = get(named("ClientId")),
            trackerHelper = get(),
            isLoggedIn = { entitlementStore.isLoggedIn() },
            isSubscriber = { entitlementStore.isSubscriber() },
            userAccountId = entitlementStore::getUserId,
            accountSourceType = entitlementStore::getAccountSource,
        )
    }
}
