package app.di2

import app.core.ConfigHolder
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import se.brinevo.api.config.model.ExpConfig

internal class ConfigHolderFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Wraps the resolved ExpConfig in a ConfigHolder; params passed to the definition are ignored.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val config = scope.get(ExpConfig::class, null, null)
        return ConfigHolder(config)
    }
}
