package app.di2

import android.content.Context
import app.auth.AuthFlow
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import se.brinevo.api.config.model.ExpConfig

internal class ContextConfigFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds AuthFlow, which ArticleRepositoryFactory and PreferencesBackedFactory resolve; none
     * of its four inputs depend back on AuthFlow.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val context = scope.get(Context::class, null, null)
        val config = scope.get(ExpConfig::class, null, null)
        val appEnvironment = scope.get(AppEnvironment::class, null, null)
        val dispatcherProvider = scope.get(DispatcherProvider::class, null, null)
        return AuthFlow(context, config, appEnvironment, dispatcherProvider)
    }
}
