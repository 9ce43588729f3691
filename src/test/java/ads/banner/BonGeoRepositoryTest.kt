/*
 * Checks that BonGeoRepository, given a latitude and longitude as strings, looks them up through a
 * BonGeoService built from the app config's endpoint. It also checks that the three returned codes
 * are written to the default shared preferences.
 */
package ads.banner

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.environment.NullDispatcherProvider
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.bongeo.BonGeoService
import testing.appConfig
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BonGeoRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    @Test
    fun aPositionIsTurnedIntoTheAdGeoCodes() {
        // As ServiceModule.createBonGeoService and MoneyDefinitions build them.
        val service = BonGeoService.create(appConfig(context).endpoints.bonGeoUrl, OkHttpClient(), MoshiJsonParser)
        // setLocation returns before the lookup is stored, so the test polls for the last key
        // asserted before reading all three values.
        BonGeoRepository(prefs, NullDispatcherProvider, service).setLocation("57.7", "11.9")
        waitFor { prefs.contains("bongeoLanCode") }
        assertEquals("SE-O-1480", prefs.getString("bongeoCode", null))
        assertEquals("SE-O", prefs.getString("bongeoCodeRegion", null))
        assertEquals("14", prefs.getString("bongeoLanCode", null))
    }
}
