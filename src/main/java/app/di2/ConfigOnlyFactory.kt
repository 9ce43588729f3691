/*
 * Builds a PaywallController from the ExpConfig in the Koin scope, its only dependency.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.paywall.PaywallController
import se.brinevo.api.config.model.ExpConfig

internal class ConfigOnlyFactory : (Scope, ParametersHolder) -> PaywallController {
    override fun invoke(scope: Scope, params: ParametersHolder): PaywallController {
        // A missing ExpConfig makes get throw here.
        val config = scope.get<ExpConfig>()
        return PaywallController(config)
    }
}
