/*
 * Builds a DebugMenuTrigger for Koin, passing it the SharedPreferences resolved from the calling
 * scope; a missing binding makes the lookup throw.
 */
package app.di2

import android.content.SharedPreferences
import io.DebugMenuTrigger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StorageServiceDefinition : Function2<Scope, ParametersHolder, DebugMenuTrigger> {
    override fun invoke(scope: Scope, params: ParametersHolder): DebugMenuTrigger {
        return DebugMenuTrigger(
            preferences = scope.get<SharedPreferences>(),
        )
    }
}
