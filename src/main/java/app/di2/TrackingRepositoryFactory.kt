/*
 * Wraps the scope's TrackingManager in a TrackingRepository.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.lib.tracking.TrackingManager
import tracking.repository.TrackingRepository

internal class TrackingRepositoryFactory : (Scope, ParametersHolder) -> TrackingRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): TrackingRepository {
        // The single lookup; a missing TrackingManager definition makes get throw before the
        // repository is created.
        val trackingManager = scope.get<TrackingManager>()
        return TrackingRepository(trackingManager)
    }
}
