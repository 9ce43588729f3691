/*
 * Builds a WebContentPresenter for Koin from thirteen dependencies resolved by type in the calling
 * scope, among them the tablet check, consent, paywall, auth flow, cookie, request handling,
 * tracking, theme and dispatcher services.
 */
package app.di2

import app.bridge.WebRequestHandler
import app.core.PageThemeResolver
import app.paywall.PaywallController
import app.util.DeviceInfo
import app.web.WebContentPresenter
import app.auth.AuthFlow
import app.consent.CmpManager
import app.handler.CookieManager2
import app.environment.AppEnvironment
import app.environment.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import clock.Clock
import se.brinevo.lib.tracking.TrackingManager

class HomeFeatureDefinition : Function2<Scope, ParametersHolder, WebContentPresenter> {
    override fun invoke(scope: Scope, params: ParametersHolder): WebContentPresenter {
        // Arguments are positional, so this list must stay in the constructor's parameter order;
        // adding a parameter there means inserting its lookup at the same position here.
        return WebContentPresenter(
            scope.get<DeviceTabletCheck>(),
            scope.get<AppEnvironment>(),
            scope.get<Clock>(),
            scope.get<DeviceInfo>(),
            scope.get<UserAgentInfo>(),
            scope.get<CmpManager>(),
            scope.get<PaywallController>(),
            scope.get<AuthFlow>(),
            scope.get<CookieManager2>(),
            scope.get<WebRequestHandler>(),
            scope.get<TrackingManager>(),
            scope.get<PageThemeResolver>(),
            scope.get<DispatcherProvider>(),
        )
    }
}
