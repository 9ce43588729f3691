package app.di2

import app.environment.DispatcherProvider
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import billing.BillingComponents
import billing2.BillingManager
import kotlin.jvm.internal.Lambda

internal class BillingComponentsFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Builds BillingComponents; AppModules3 registers it as a root-scoped singleton.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val dispatcherProvider = scope.get(DispatcherProvider::class, null, null)
        val billingManager = scope.get(BillingManager::class, null, null)
        return BillingComponents(dispatcherProvider, billingManager)
    }
}
