/*
 * Declares the Koin wiring for the hybrid web layer. A factory builds a new VideoPlayerManager on
 * each request from shared graph objects plus a caller-supplied bridge. A single builds one
 * UserAgentInfo that every manager then reuses.
 */
package app.di2

import android.content.SharedPreferences
import android.webkit.WebSettings
import app.kraken.ui.VideoPlayerManager
import app.util.DeviceInfo
import app.consent.CmpManager
import performance.CrashReporter
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.tracking.Tracker
import se.brinevo.lib.web.bridge.ExpJsBridge

object HybridModule {

    val module: Module = module {

        //
        // video player manager, the ExpJsBridge is created by the caller and passed as a parameter
        //
        factory { params ->
            val expConfig = get<ExpConfig>()
            // This resolves the single defined below, so all managers share one user agent that is
            // computed once.
            val userAgentInfo = get<UserAgentInfo>()
            val deviceInfo = get<DeviceInfo>()
            val cmpManager = get<CmpManager>()
            // The bridge comes from the caller's parameters rather than the graph, so resolution
            // fails unless the caller passes one.
            val expJsBridge = params.get<ExpJsBridge>()

            VideoPlayerManager(
                userAgentInfo,
                deviceInfo,
                expJsBridge,
                cmpManager,
                get<SharedPreferences>(),
                expConfig.endpoints.krakenUrl,
                get<Tracker>(),
                get<CrashReporter>()
            )
        }

        // user agent: the WebView default plus the hybrid app info
        single {
            var defaultUA = "unknown android device"
            try {
                // If this call throws, the generic fallback assigned above is kept.
                defaultUA = WebSettings.getDefaultUserAgent(androidContext())
            } catch (e: Exception) {
                // keep the generic fallback
            }
            val hybridInfo = String.format("Hybriddevice=Android, Hybridapp=%s, Hybridappversion=%s", "com.example.launcher", 10000264)
            // The result is, for example, "X; Hybriddevice=Android,
            // Hybridapp=com.example.launcher, Hybridappversion=10000264" when the default user
            // agent is X.
            UserAgentInfo("$defaultUA; $hybridInfo")
        }
    }
}
