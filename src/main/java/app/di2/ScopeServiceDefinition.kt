/*
 * Gives Koin a definition that returns a new WebJsBridge, built without arguments and without
 * reading the scope.
 */
package app.di2

import app.web.WebJsBridge
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ScopeServiceDefinition : Function2<Scope, ParametersHolder, WebJsBridge> {
    override fun invoke(scope: Scope, params: ParametersHolder): WebJsBridge {
        return WebJsBridge()
    }
}
