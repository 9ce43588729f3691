/*
 * Builds a StyledTextBuilder around the SpanManager resolved from the Koin scope.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import textspan.SpanManager
import textspan.StyledTextBuilder

internal class WrapperFactory : (Scope, ParametersHolder) -> StyledTextBuilder {
    override fun invoke(scope: Scope, params: ParametersHolder): StyledTextBuilder {
        // The WidgetMapper factory asks the scope for StyledTextBuilder, so this can run during
        // that resolution.
        val spanManager = scope.get<SpanManager>()
        return StyledTextBuilder(spanManager)
    }
}
