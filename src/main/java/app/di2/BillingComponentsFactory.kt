/*
 * A Koin definition function that resolves a DispatcherProvider and a BillingManager from the
 * scope and returns a BillingComponents built from them.
 */
package app.di2

import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import billing.BillingComponents
import billing2.BillingManager

internal class BillingComponentsFactory : (Scope, ParametersHolder) -> BillingComponents {
    override fun invoke(scope: Scope, params: ParametersHolder): BillingComponents {
        val dispatcherProvider = scope.get<DispatcherProvider>()
        val billingManager = scope.get<BillingManager>()
        // Whether callers share this instance depends on how the definition is registered.
        return BillingComponents(dispatcherProvider, billingManager)
    }
}
