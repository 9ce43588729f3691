/*
 * Builds a WebViewManager for Koin from six scope lookups: an HTML template, user agent info,
 * consent manager, device info, tracker and SharedPreferences.
 */
package app.di2

import android.content.SharedPreferences
import app.util.DeviceInfo
import app.webview.WebViewManager
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import se.brinevo.lib.tracking.BnTracker

class SettingsStoreDefinition : Function2<Scope, ParametersHolder, WebViewManager> {
    override fun invoke(scope: Scope, params: ParametersHolder): WebViewManager {
        // Named arguments tie each lookup to its parameter, so the order here only decides which
        // lookup fails first.
        return WebViewManager(
            template = scope.get<HtmlTemplate>(),
            userAgent = scope.get<UserAgentInfo>(),
            cmpManager = scope.get<CmpManager>(),
            deviceInfo = scope.get<DeviceInfo>(),
            bnTracker = scope.get<BnTracker>(),
            sharedPreferences = scope.get<SharedPreferences>(),
        )
    }
}
