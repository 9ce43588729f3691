/*
 * Builds a FragmentFactory for Koin, passing it the Context resolved from the calling scope;
 * resolution throws if the scope has no Context.
 */
package app.di2

import android.content.Context
import app.bridge.FragmentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContextServiceDefinition : Function2<Scope, ParametersHolder, FragmentFactory> {
    override fun invoke(scope: Scope, params: ParametersHolder): FragmentFactory {
        return FragmentFactory(
            context = scope.get<Context>(),
        )
    }
}
