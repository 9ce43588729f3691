/*
 * Returns the BillingManager registered in Koin, resolved from the component's scope at call time
 * rather than at construction time.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import billing2.BillingManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class BillingManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<BillingManager> {
    /**
     * A missing definition surfaces here as a Koin exception.
     */
    override fun invoke(): BillingManager =
        callbacks.getKoinScope().get(qualifier, parameters)
}
