package app.di2

import org.koin.dsl.module

/**
 * Registers the definition classes in this package that no other module registers, and the types that are
 * injected but defined in no other module. Each area keeps its definitions in its own block.
 */
object AppModules2 {

    val appModule = module {
        // --- start, shell and navigation ---


        // --- content: feed, section, tag page, article, gallery ---


        // --- web pages, video, podcast, search, history, legal info, widget ---


        // --- config, feature flags, menus, messages, segments, geo, tracking ---
        // The remote config download (RemoteConfigManager.fetchConfig): every call passes its own
        // absolute URL, so the base URL only satisfies Retrofit.
        single { app.menu.UrlApi.createApi("https://remoteconfig.device.newsapp.example/", get()) }
        single { app.core.BundleSettings(get()) }
        // The queue of BN tracking events (BnTracker).
        single { se.brinevo.lib.tracking.BnTrackerDatabase.getInstance(get<android.content.Context>()) }


        // --- consent, ads, paywall, billing, sign-in, push, onboarding, settings ---


    }
}
