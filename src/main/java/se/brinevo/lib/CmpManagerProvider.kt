/*
 * Pulls a CmpManager out of the component's Koin scope once it is called, never at construction.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import app.consent.CmpManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class CmpManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<CmpManager> {
    /**
     * The parameters lambda, if any, is handed to Koin rather than called here.
     */
    override fun invoke(): CmpManager =
        callbacks.getKoinScope().get(qualifier, parameters)
}
