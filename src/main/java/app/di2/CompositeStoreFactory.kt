/*
 * Supplies a DeviceMessageManager built from the content repository, app environment,
 * SharedPreferences and Clock resolved from the Koin scope.
 */
package app.di2

import android.content.SharedPreferences
import app.article2.ContentRepository
import clock.Clock
import app.environment.AppEnvironment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.menu.DeviceMessageManager

internal class CompositeStoreFactory : (Scope, ParametersHolder) -> DeviceMessageManager {
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceMessageManager {
        val contentRepository = scope.get<ContentRepository>()
        val appEnvironment = scope.get<AppEnvironment>()
        val sharedPreferences = scope.get<SharedPreferences>()
        // The Clock comes from the scope, so the manager sees whatever Clock definition the module
        // binds, not one it creates itself.
        val clock = scope.get<Clock>()
        return DeviceMessageManager(contentRepository, appEnvironment, sharedPreferences, clock)
    }
}
