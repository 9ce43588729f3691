/*
 * Supplies an EntitlementStore from the content repository, SharedPreferences and AuthFlow bound
 * in the Koin scope.
 */
package app.di2

import android.content.SharedPreferences
import app.article2.ContentRepository
import app.auth.AuthFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import entitlement.EntitlementStore

internal class PreferencesBackedFactory : (Scope, ParametersHolder) -> EntitlementStore {
    override fun invoke(scope: Scope, params: ParametersHolder): EntitlementStore {
        val contentRepository = scope.get<ContentRepository>()
        val sharedPreferences = scope.get<SharedPreferences>()
        // AuthFlow is also built by a factory in this package, so this lookup can pull in Context,
        // ExpConfig and DispatcherProvider as well.
        val authFlow = scope.get<AuthFlow>()
        return EntitlementStore(contentRepository, sharedPreferences, authFlow)
    }
}
