package app.flags

/**
 * The app's feature flags. key is the Meowth feature identifier (bundled_meowth.json, the
 * downloaded list) and also the preference key of the flag's debug-menu override switch.
 */
enum class Flag(val key: String) {
    NEW_ONBOARDING("new_onboarding"),
    GOOGLE_SEARCH("google_search"),
    PREFETCH_ARTICLES_ACTIVE("prefetch_articles_active"),
    PERFORMANCE_MEASUREMENT("performance_measurement"),
    PLUS_ALLT_BUTTON("plus_allt_button"),
    DISABLE_GZIP("disable_gzip"),
}
