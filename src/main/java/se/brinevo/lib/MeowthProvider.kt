/*
 * Supplies Meowth from the component's Koin scope on demand.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import se.brinevo.api.meowth.Meowth

/** Lazy Koin resolver for [MainActivity]. */
internal class MeowthProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<Meowth> {
    /**
     * The return type fixes the requested class, a null qualifier requests the unqualified
     * definition, and a missing definition throws.
     */
    override fun invoke(): Meowth =
        callbacks.getKoinScope().get(qualifier, parameters)
}
