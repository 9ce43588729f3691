package app.di2

import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import app.paywall.PaywallController
import kotlin.jvm.internal.Lambda
import se.brinevo.api.config.model.ExpConfig

internal class ConfigOnlyFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds PaywallController from ExpConfig alone; no other binding has to exist first.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val config = scope.get(ExpConfig::class, null, null)
        return PaywallController(config)
    }
}
