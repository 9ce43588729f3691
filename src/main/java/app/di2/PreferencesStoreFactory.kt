/*
 * Wraps the scope's SharedPreferences in a BundleSettings.
 */
package app.di2

import android.content.SharedPreferences
import app.core.BundleSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PreferencesStoreFactory : (Scope, ParametersHolder) -> BundleSettings {
    override fun invoke(scope: Scope, params: ParametersHolder): BundleSettings {
        // The only lookup; if no SharedPreferences is bound, get throws and nothing is built.
        val preferences = scope.get<SharedPreferences>()
        return BundleSettings(preferences)
    }
}
