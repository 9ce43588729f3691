package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import se.brinevo.lib.tracking.AppTracker

/**
 * Lazy [AppTracker] resolver. Used as the property delegate's initializer
 * so [MainActivity] doesn't resolve the tracker at property-init time.
 *
 */
internal class LazyTrackingResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AppTracker> {
    /**
     * Nothing resolves until first invoked, so the AppTracker definition must exist by first use
     * rather than construction.
     */
    override fun invoke(): AppTracker =
        callbacks.getKoinScope().get(qualifier, parameters)
}
