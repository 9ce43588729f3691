/*
 * Bundles analytics, ad, cookie-store, location and tracker objects into one value passed around
 * as a unit.
 */
package tracking

import android.location.LocationManager
import app.ads.AdTracker
import app.analytics.AnalyticsTracker
import app.analytics.ReynoldsTracker
import sifo.CookieStore
import se.brinevo.lib.tracking.BnTracker

data class TrackerHolder(
  var reynoldsPageTracker: AnalyticsTracker?,
  var bnTracker: BnTracker,
  val parselyPageTracker: AdTracker?,
  val sifoPageTracker: CookieStore?,
  val locationManager: LocationManager,
  val reynoldsTracker: ReynoldsTracker
)
