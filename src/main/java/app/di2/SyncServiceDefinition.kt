/*
 * Builds a SectionFetcher for Koin from the tablet check, entitlement store, content repository
 * and article prefetcher found in the calling scope.
 */
package app.di2

import app.article2.ContentRepository
import entitlement.EntitlementStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import prefetch.ArticlePrefetcher
import app.section.SectionFetcher

class SyncServiceDefinition : Function2<Scope, ParametersHolder, SectionFetcher> {
    override fun invoke(scope: Scope, params: ParametersHolder): SectionFetcher {
        // The ArticlePrefetcher is fetched from the scope rather than constructed, so its own
        // dependencies must resolve as well.
        return SectionFetcher(
            tabletCheck = scope.get<DeviceTabletCheck>(),
            entitlementProvider = scope.get<EntitlementStore>(),
            api = scope.get<ContentRepository>(),
            prefetchArticleManager = scope.get<ArticlePrefetcher>(),
        )
    }
}
