package app.di2

import ads.banner.BonGeoRepository
import android.content.SharedPreferences
import app.environment.DispatcherProvider
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import se.brinevo.api.bongeo.BonGeoService

internal class BonGeoPreferencesFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds BonGeoRepository; the DispatcherProvider comes from the scope, so its threading
     * follows that binding.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val sharedPreferences = scope.get(SharedPreferences::class, null, null)
        val dispatcherProvider = scope.get(DispatcherProvider::class, null, null)
        val bonGeoService = scope.get(BonGeoService::class, null, null)
        return BonGeoRepository(sharedPreferences, dispatcherProvider, bonGeoService)
    }
}
