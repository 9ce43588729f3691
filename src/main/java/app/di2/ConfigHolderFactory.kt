/*
 * Wraps the scope's ExpConfig in a ConfigHolder, with one lookup and one constructor call.
 */
package app.di2

import app.core.ConfigHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.api.config.model.ExpConfig

internal class ConfigHolderFactory : (Scope, ParametersHolder) -> ConfigHolder {
    override fun invoke(scope: Scope, params: ParametersHolder): ConfigHolder {
        // Throws if no ExpConfig is bound.
        val config = scope.get<ExpConfig>()
        return ConfigHolder(config)
    }
}
