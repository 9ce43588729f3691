package app.di2

import android.location.LocationManager
import app.ads.AdTracker
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsTracker
import app.cookie.CookieStore
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import se.brinevo.lib.tracking.BnTracker
import tracking.TrackerHolder

/**
 * Builds the TrackerHolder that CookieSessionFactory resolves, combining the analytics, BnTracker
 * and ad trackers with cookie storage, location and reporting.
 */
internal class LocationServiceFactory : Lambda<Any>(2), Definition<Any> {
    override fun invoke(scope: Scope, params: Parameters): Any {
        val analyticsTracker = scope.get(AnalyticsTracker::class, null, null)
        val bnTracker = scope.get(BnTracker::class, null, null)
        val adTracker = scope.get(AdTracker::class, null, null)
        val cookieStore = scope.get(CookieStore::class, null, null)
        val locationManager = scope.get(LocationManager::class, null, null)
        val analyticsReporter = scope.get(AnalyticsReporter::class, null, null)
        return TrackerHolder(analyticsTracker, bnTracker, adTracker, cookieStore, locationManager, analyticsReporter)
    }
}
