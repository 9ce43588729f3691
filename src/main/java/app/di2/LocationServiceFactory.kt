/*
 * Builds a TrackerHolder from six trackers and services resolved from the Koin scope, among them
 * an Android LocationManager and a CookieStore. Any type missing from the scope makes get throw
 * before the holder exists.
 */
package app.di2

import android.location.LocationManager
import app.ads.AdTracker
import app.analytics.ReynoldsTracker
import app.analytics.AnalyticsTracker
import sifo.CookieStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.lib.tracking.BnTracker
import tracking.TrackerHolder

internal class LocationServiceFactory : (Scope, ParametersHolder) -> TrackerHolder {
    override fun invoke(scope: Scope, params: ParametersHolder): TrackerHolder {
        val analyticsTracker = scope.get<AnalyticsTracker>()
        val bnTracker = scope.get<BnTracker>()
        val adTracker = scope.get<AdTracker>()
        val cookieStore = scope.get<CookieStore>()
        val locationManager = scope.get<LocationManager>()
        // The ReynoldsTracker is held as analyticsReporter and passed as the sixth and last
        // constructor argument.
        val analyticsReporter = scope.get<ReynoldsTracker>()
        return TrackerHolder(analyticsTracker, bnTracker, adTracker, cookieStore, locationManager, analyticsReporter)
    }
}
