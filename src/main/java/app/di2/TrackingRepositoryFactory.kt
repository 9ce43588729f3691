package app.di2

import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda
import se.brinevo.lib.tracking.TrackingManager
import tracking.repository.TrackingRepository

internal class TrackingRepositoryFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Wraps the scope's TrackingManager in a TrackingRepository; the passed parameters are not
     * read.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val trackingManager = scope.get(TrackingManager::class, null, null)
        return TrackingRepository(trackingManager)
    }
}
