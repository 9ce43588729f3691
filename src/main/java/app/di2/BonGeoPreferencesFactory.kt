/*
 * Supplies a BonGeoRepository by pulling SharedPreferences, a DispatcherProvider and a
 * BonGeoService out of the Koin scope.
 */
package app.di2

import ads.banner.BonGeoRepository
import android.content.SharedPreferences
import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.api.bongeo.BonGeoService

internal class BonGeoPreferencesFactory : (Scope, ParametersHolder) -> BonGeoRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): BonGeoRepository {
        val sharedPreferences = scope.get<SharedPreferences>()
        val dispatcherProvider = scope.get<DispatcherProvider>()
        val bonGeoService = scope.get<BonGeoService>()
        // Arguments follow the constructor's order; the three lookups above run first, and any
        // missing type aborts the build.
        return BonGeoRepository(sharedPreferences, dispatcherProvider, bonGeoService)
    }
}
