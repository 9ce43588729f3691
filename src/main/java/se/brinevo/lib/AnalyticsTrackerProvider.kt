/*
 * Fetches an AnalyticsTracker from the component's Koin scope only when invoked.
 */
package se.brinevo.lib

import app.analytics.AnalyticsTracker
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class AnalyticsTrackerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AnalyticsTracker> {
    /**
     * Every call repeats the lookup; the return type picks the definition, and Koin throws if none
     * matches.
     */
    override fun invoke(): AnalyticsTracker =
        callbacks.getKoinScope().get(qualifier, parameters)
}
