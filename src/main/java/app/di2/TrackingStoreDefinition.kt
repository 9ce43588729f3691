/*
 * Builds a SettingsRepository for Koin from the scope's SharedPreferences and TrackingManager, so
 * its preference storage and tracking come from whatever the scope binds for those types.
 */
package app.di2

import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.lib.tracking.TrackingManager
import settings.SettingsRepository

class TrackingStoreDefinition : Function2<Scope, ParametersHolder, SettingsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsRepository {
        return SettingsRepository(
            preferences = scope.get<SharedPreferences>(),
            tracker = scope.get<TrackingManager>(),
        )
    }
}
