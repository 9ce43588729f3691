package app.di2

import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import textspan.SpanManager
import textspan.StyledTextBuilder

internal class WrapperFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds the StyledTextBuilder that WidgetMapperFactory resolves, around the scope's
     * SpanManager.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val spanManager = scope.get(SpanManager::class, null, null)
        return StyledTextBuilder(spanManager)
    }
}
