/*
 * Resolves a DebugMenuTrigger from the component's Koin scope, deferring the lookup until invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import io.DebugMenuTrigger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class LazyResolverIo(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<DebugMenuTrigger> {
    /**
     * Each call runs the lookup again, so any caching is left to the caller.
     */
    override fun invoke(): DebugMenuTrigger =
        callbacks.getKoinScope().get(qualifier, parameters)
}
