/*
 * Defers the ExpConfig lookup until invocation, then reads it from whichever Koin scope the
 * component exposes.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import se.brinevo.api.config.model.ExpConfig

/**
 * Lazy [ExpConfig] resolver for [MainActivity].
 *
 */
internal class ExpConfigProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<ExpConfig> {
    /**
     * Nothing is cached here, so repeated calls query Koin again each time.
     */
    override fun invoke(): ExpConfig =
        callbacks.getKoinScope().get(qualifier, parameters)
}
