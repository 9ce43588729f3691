/*
 * Assembles a CmpManager from thirteen constructor arguments: twelve resolved from the Koin scope
 * and one lambda for the Didomi instance. TrackerHolder, FeatureFlags and EntitlementStore are
 * types that other factories in this package construct, so resolving a CmpManager can run those
 * factories in turn.
 */
package app.di2

import android.content.SharedPreferences
import android.webkit.CookieManager
import app.consent.CmpManager
import app.core.FeatureFlags
import sifo.DataStorage
import app.environment.AkamaiCookie
import io.didomi.sdk.Didomi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.menu.MarketingSegmentsManager
import app.onboarding.OnboardingPrefs
import app.util.DeviceInfo
import entitlement.EntitlementStore
import se.brinevo.api.config.model.ExpConfig
import tracking.TrackerHolder
import tracking.TrackingState

internal class CookieSessionFactory : (Scope, ParametersHolder) -> CmpManager {
    override fun invoke(scope: Scope, params: ParametersHolder): CmpManager {
        val trackerHolder = scope.get<TrackerHolder>()
        val marketingSegmentsManager = scope.get<MarketingSegmentsManager>()
        val config = scope.get<ExpConfig>()
        val deviceInfo = scope.get<DeviceInfo>()
        // The lambda defers Didomi.getInstance() until CmpManager calls it, so the Didomi instance
        // is not fetched while this factory runs.
        val getDidomi: () -> Didomi = { Didomi.getInstance() }
        val dataStorage = scope.get<DataStorage>()
        val trackingState = scope.get<TrackingState>()
        val featureFlags = scope.get<FeatureFlags>()
        val akamaiCookie = scope.get<AkamaiCookie>()
        val cookieManager = scope.get<CookieManager>()
        val sharedPreferences = scope.get<SharedPreferences>()
        val entitlementStore = scope.get<EntitlementStore>()
        val onboardingPrefs = scope.get<OnboardingPrefs>()
        // Arguments go in constructor order; the lookups above run first, and the first missing
        // definition aborts the whole build.
        return CmpManager(trackerHolder, marketingSegmentsManager, config, deviceInfo, getDidomi, dataStorage, trackingState, featureFlags, akamaiCookie, cookieManager, sharedPreferences, entitlementStore, onboardingPrefs)
    }
}
