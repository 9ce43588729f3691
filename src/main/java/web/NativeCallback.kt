package web

/** Answers the app sends back to the page that asked for a native function. */
object NativeCallback {
    enum class Action {
        ACTION_NOTIFICATIONS,
        ACTION_GEOLOCATION,
    }
}
