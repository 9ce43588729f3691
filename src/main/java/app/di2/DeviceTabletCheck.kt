package app.di2

/**
 * Whether the app runs in its tablet layout, read once from resources when the graph is built.
 */
class DeviceTabletCheck(private val tablet: Boolean) {
    fun isTablet(): Boolean = tablet
}
