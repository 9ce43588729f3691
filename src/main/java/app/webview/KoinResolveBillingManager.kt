/*
 * Wraps a BillingManager lookup as a no-argument function. Each call resolves it from the
 * registry's root scope with the stored qualifier and parameters.
 */
package app.webview

import app.di.KoinComponent
import billing2.BillingManager
import ids.Identifier2

class KoinResolveBillingManager(private val koinComponent: KoinComponent, private val qualifier: Identifier2<BillingManager>, private val parameters: () -> Any?) : () -> BillingManager {
    override fun invoke(): BillingManager = koinComponent.koin.registry().rootScope().get(BillingManager::class, qualifier, parameters)
}
