/*
 * Builds an ArticlePrefetcher for Koin from the entitlement store, dispatcher provider and
 * ItemMapper found in the calling scope.
 */
package app.di2

import app.article.ItemMapper
import entitlement.EntitlementStore
import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import prefetch.ArticlePrefetcher

class SessionServiceDefinition : Function2<Scope, ParametersHolder, ArticlePrefetcher> {
    override fun invoke(scope: Scope, params: ParametersHolder): ArticlePrefetcher {
        // The ItemMapper is resolved from the scope rather than built here, so its own
        // dependencies must also be resolvable.
        return ArticlePrefetcher(
            entitlementProvider = scope.get<EntitlementStore>(),
            coroutineProvider = scope.get<DispatcherProvider>(),
            articleViewHolderItemFactory = scope.get<ItemMapper>(),
        )
    }
}
