/*
 * Gives Koin a definition that creates a new RouteResolver on each invocation, with no arguments
 * and no scope lookups.
 */
package app.di2

import app.bridge.RouteResolver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EmptyServiceDefinition : Function2<Scope, ParametersHolder, RouteResolver> {
    override fun invoke(scope: Scope, params: ParametersHolder): RouteResolver {
        return RouteResolver()
    }
}
