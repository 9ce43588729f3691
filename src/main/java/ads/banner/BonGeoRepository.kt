/*
 * Looks up geo codes for a latitude and longitude through BonGeoService and stores them in
 * SharedPreferences. Calling refreshBonGeo, or setLocation, which forwards to it, starts a new
 * coroutine on the IO dispatcher. That coroutine collects the single response emitted by
 * fetchBonGeo. If the service call fails, the error is logged and no preference is written.
 */
package ads.banner

import android.content.SharedPreferences
import app.environment.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import logging.Log2
import se.brinevo.api.bongeo.BonGeoService

class BonGeoRepository(
    private val sharedPreferences: SharedPreferences,
    private val dispatcherProvider: DispatcherProvider,
    private val bonGeoService: BonGeoService
) {
    fun fetchBonGeo(
        lat : String,
        lon : String
    ) = flow {
        // The flow is cold, so the service call runs only when the flow is collected, and again on
        // each collection.
        emit(bonGeoService.getBonGeo(lat, lon))
    }

    fun refreshBonGeo(
        latitude : String,
        longitude : String
    ) {
        CoroutineScope(dispatcherProvider.io()).launch {
            fetchBonGeo(latitude, longitude).catch { e ->
                System.out.print(e)
                Log2.log(e, "Get BonGeo Code failed $e")
            }.collect { it ->
                savePreference("bongeoCode", it.body()?.bonGeoCode)
                savePreference("bongeoCodeRegion", it.body()?.bonGeoRegionCode)
                savePreference("bongeoLanCode", it.body()?.bonGeoLanCode)

            }
        }
    }

    /** Looks up the ad geo codes for the user's position. */
    fun setLocation(latitude: String, longitude: String) = refreshBonGeo(latitude, longitude)

    private fun savePreference(key: String, value : String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
