/*
 * Resolves a GeoRepository, the alias imported for BonGeoRepository, from the component's Koin
 * scope when invoked.
 */
package se.brinevo.lib

import android.content.ComponentCallbacks
import ads.banner.BonGeoRepository as GeoRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy Koin resolver for [MainActivity]. */
internal class GeoRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<GeoRepository> {
    /**
     * The alias is only a local name, so Koin looks up the BonGeoRepository definition.
     */
    override fun invoke(): GeoRepository =
        callbacks.getKoinScope().get(qualifier, parameters)
}
