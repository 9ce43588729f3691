package app.bridge

/** The app's own screens and functions a navigation request can open; dispatched by [WebRequestHandler.dispatchAction]. */
enum class NativeAction {
    ENTER_FULLSCREEN,
    EXIT_FULLSCREEN,
    OPEN_DEBUG_MENU,
    OPEN_DEBUG_MENU_FROM_QR,
    OPEN_ARTICLE_HISTORY,
    OPEN_SEARCH,
    OPEN_MENU,
    OPEN_GALLERY,
    OPEN_CMP_SETTINGS,
    OPEN_DEVICE_API_MESSAGE,
    OPEN_OLD_ONBOARDING,
    OPEN_ONBOARDING,
    OPEN_PAYWALL,
    OPEN_SIGN_UP,
    OPEN_LOGIN,
    OPEN_LOGOUT,
    OPEN_PLAY_STORE,
    OPEN_PROFILE,
    OPEN_PLUS_ALLT,
    OPEN_SYSTEM_SETTINGS_NOTIFICATIONS,
    RESTORE_PURCHASES,
}
