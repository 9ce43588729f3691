/*
 * Builds the BillingManager for Koin from six scope lookups: the Android context, the content
 * repository, the environment, the dispatchers, the entitlement store and the pricing phase
 * selector.
 */
package app.di2

import android.content.Context
import app.article2.ContentRepository
import billing2.BillingManager
import billing2.PricingPhaseSelector
import entitlement.EntitlementStore
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContentServiceDefinition : Function2<Scope, ParametersHolder, BillingManager> {
    override fun invoke(scope: Scope, params: ParametersHolder): BillingManager {
        // The lookups run in the order written, so a missing dependency fails here before
        // BillingManager's constructor runs.
        return BillingManager(
            context = scope.get<Context>(),
            deviceApi = scope.get<ContentRepository>(),
            appEnvironment = scope.get<AppEnvironment>(),
            coroutineProvider = scope.get<DispatcherProvider>(),
            entitlementStore = scope.get<EntitlementStore>(),
            pricingPhaseSelector = scope.get<PricingPhaseSelector>(),
        )
    }
}
