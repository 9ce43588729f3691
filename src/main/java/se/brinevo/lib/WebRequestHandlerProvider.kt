/*
 * Resolves a WebRequestHandler from the component's Koin scope only when invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.bridge.WebRequestHandler
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class WebRequestHandlerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<WebRequestHandler> {
    /**
     * The lookup is repeated on every call; whether instances are shared depends on the Koin
     * definition.
     */
    override fun invoke(): WebRequestHandler =
        callbacks.getKoinScope().get(qualifier, parameters)
}
