/*
 * Builds an OnboardingJudge for Koin, supplying consent, experiment configuration, context,
 * permission and notification dependencies looked up by type in the calling scope.
 */
package app.di2

import android.content.Context
import app.consent.CmpManager
import androidx.core.app.NotificationManagerCompat
import app.onboarding.OnboardingJudge
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import permissions.PermissionHelper
import se.brinevo.api.config.model.ExpConfig

class CoreServiceDefinition : Function2<Scope, ParametersHolder, OnboardingJudge> {
    override fun invoke(scope: Scope, params: ParametersHolder): OnboardingJudge {
        // NotificationManagerCompat must be bound in the scope itself, because it is requested by
        // type rather than created from the Context here.
        return OnboardingJudge(
            cmpManager = scope.get<CmpManager>(),
            expConfig = scope.get<ExpConfig>(),
            context = scope.get<Context>(),
            permissionHelper = scope.get<PermissionHelper>(),
            notificationManager = scope.get<NotificationManagerCompat>()
        )
    }
}
