package app.di2

import ads.banner.FullscreenAdPrefs
import org.koin.dsl.module
import permissions.PermissionHelper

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


        // --- consent, ads, paywall, billing, sign-in, push, onboarding, settings ---
        single { PermissionHelper() }
        single { FullscreenAdPrefs(get(), get()) }


    }
}
