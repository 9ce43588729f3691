package app.di2

import android.content.SharedPreferences
import android.webkit.CookieManager
import app.consent.CmpManager
import app.core.FeatureFlags
import app.cookie.DataStorage
import app.environment.AkamaiCookie
import app.inject.definition.ContentShowingCheck
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import app.menu.MarketingSegmentsManager
import app.onboarding.OnboardingPrefs
import app.util.DeviceInfo
import entitlement.EntitlementStore
import kotlin.jvm.internal.Lambda
import se.brinevo.api.config.model.ExpConfig
import tracking.TrackerHolder
import tracking.TrackingState

internal class CookieSessionFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds CmpManager from thirteen lookups, including TrackerHolder, FeatureFlags and
     * EntitlementStore built by the other factories here; none of those take CmpManager, so
     * resolving it forms no cycle.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val trackerHolder = scope.get(TrackerHolder::class, null, null)
        val marketingSegmentsManager = scope.get(MarketingSegmentsManager::class, null, null)
        val config = scope.get(ExpConfig::class, null, null)
        val deviceInfo = scope.get(DeviceInfo::class, null, null)
        val contentShowingCheck = scope.get(ContentShowingCheck::class, null, null)
        val dataStorage = scope.get(DataStorage::class, null, null)
        val trackingState = scope.get(TrackingState::class, null, null)
        val featureFlags = scope.get(FeatureFlags::class, null, null)
        val akamaiCookie = scope.get(AkamaiCookie::class, null, null)
        // CookieManager is taken from the scope rather than CookieManager.getInstance(), so the
        // binding decides which instance is used.
        val cookieManager = scope.get(CookieManager::class, null, null)
        val sharedPreferences = scope.get(SharedPreferences::class, null, null)
        val entitlementStore = scope.get(EntitlementStore::class, null, null)
        val onboardingPrefs = scope.get(OnboardingPrefs::class, null, null)
        return CmpManager(trackerHolder, marketingSegmentsManager, config, deviceInfo, contentShowingCheck, dataStorage, trackingState, featureFlags, akamaiCookie, cookieManager, sharedPreferences, entitlementStore, onboardingPrefs)
    }
}
