package app.di2

import android.content.SharedPreferences
import app.util.DeviceInfo
import app.webview.WebViewManager
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.lib.tracking.Tracker

class SettingsStoreDefinition : Function2<Scope, ParametersHolder, WebViewManager> {
    override fun invoke(scope: Scope, params: ParametersHolder): WebViewManager {
        // Asks for Tracker rather than TrackingManager, so a Tracker definition must exist
        // alongside the other five.
        return WebViewManager(
            templateProvider = scope.get<WebTemplateProvider>(),
            userAgentInfo = scope.get<UserAgentInfo>(),
            cmpManager = scope.get<CmpManager>(),
            deviceInfo = scope.get<DeviceInfo>(),
            tracker = scope.get<Tracker>(),
            preferences = scope.get<SharedPreferences>(),
        )
    }
}
