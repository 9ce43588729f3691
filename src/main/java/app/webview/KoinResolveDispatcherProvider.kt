/*
 * Wraps a DispatcherProvider lookup as a no-argument function. Each invocation resolves it again
 * from the registry's root scope, using the stored qualifier and parameters.
 */
package app.webview

import app.di.KoinComponent
import app.environment.DispatcherProvider
import ids.Identifier2

class KoinResolveDispatcherProvider(private val koinComponent: KoinComponent, private val qualifier: Identifier2<DispatcherProvider>, private val parameters: () -> Any?) : () -> DispatcherProvider {
    override fun invoke(): DispatcherProvider = koinComponent.koin.registry().rootScope().get(DispatcherProvider::class, qualifier, parameters)
}
