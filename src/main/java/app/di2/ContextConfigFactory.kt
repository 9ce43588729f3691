/*
 * Supplies an AuthFlow from the Android Context, ExpConfig, AppEnvironment and DispatcherProvider
 * bound in the Koin scope.
 */
package app.di2

import android.content.Context
import app.auth.AuthFlow
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.api.config.model.ExpConfig

internal class ContextConfigFactory : (Scope, ParametersHolder) -> AuthFlow {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthFlow {
        // The Context is whatever the scope binds for that type, so its lifetime is set by the
        // module, not by this factory.
        val context = scope.get<Context>()
        val config = scope.get<ExpConfig>()
        val appEnvironment = scope.get<AppEnvironment>()
        val dispatcherProvider = scope.get<DispatcherProvider>()
        return AuthFlow(context, config, appEnvironment, dispatcherProvider)
    }
}
