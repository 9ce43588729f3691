/*
 * Defers resolving the AppBarController until invoked, then takes it from the component's Koin
 * scope.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import ui.appbar.AppBarController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class AppBarControllerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<AppBarController> {
    /**
     * A null qualifier selects the unqualified definition, and null parameters pass no arguments
     * to it.
     */
    override fun invoke(): AppBarController =
        callbacks.getKoinScope().get(qualifier, parameters)
}
