/*
 * Builds a CrashReporter for Koin, handing it the FeatureFlags resolved from the calling scope;
 * resolution throws if none is bound.
 */
package app.di2

import app.core.FeatureFlags
import performance.CrashReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VideoServiceDefinition : Function2<Scope, ParametersHolder, CrashReporter> {
    override fun invoke(scope: Scope, params: ParametersHolder): CrashReporter {
        return CrashReporter(
            featureFlags = scope.get<FeatureFlags>(),
        )
    }
}
