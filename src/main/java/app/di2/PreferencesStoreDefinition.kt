/*
 * Builds FullscreenAdPrefs for Koin from the scope's SharedPreferences and Clock, so it uses
 * whatever the scope is configured to supply for those two types.
 */
package app.di2

import android.content.SharedPreferences
import ads.banner.FullscreenAdPrefs
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import clock.Clock

class PreferencesStoreDefinition : Function2<Scope, ParametersHolder, FullscreenAdPrefs> {
    override fun invoke(scope: Scope, params: ParametersHolder): FullscreenAdPrefs {
        return FullscreenAdPrefs(
            prefs = scope.get<SharedPreferences>(),
            clock = scope.get<Clock>(),
        )
    }
}
