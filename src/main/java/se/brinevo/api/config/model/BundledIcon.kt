package se.brinevo.api.config.model

/**
 * An icon shipped with the app, read by its constant name (case-insensitive, see
 * BundleIconAdapter). No bundled icon is named by the app's JSON yet, so every name reads as
 * UNKNOWN.
 */
enum class BundledIcon {
    UNKNOWN
}
