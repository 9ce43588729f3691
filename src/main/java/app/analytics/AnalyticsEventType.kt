package app.analytics

/**
 * The custom metrics of an analytics hit. Each is sent as "&cm<key>".
 */
enum class AnalyticsEventType(val key: Int) {
    VIEW_PAGEVIEW(1),
    VIEW_PAGEVIEW_SLIDESHOW(2),
    NON_QUICK_EXIT(3),
    QUALITY_VIEW(4),
}
