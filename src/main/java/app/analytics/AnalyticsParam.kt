package app.analytics

/**
 * The custom dimensions of an analytics hit. Each is sent as "&cd<key>", so key is the dimension's
 * index at the collector.
 */
enum class AnalyticsParam(val key: Int) {
    APP_NAME(1),
    APP_VERSION(2),
    REMOTE_FEATURES(3),
    DEVICE_CATEGORY(4),
    DEVICE_ORIENTATION(5),
    REMOTE_CONFIG_VERSION(6),
    DESTINATION(7),
    CONTENT_TYPE(8),
    CONTENT_ID(9),
    TITLE(10),
    PAGE_NAME(11),
    PUBLISH_DATE(12),
    IS_PREMIUM(13),
    AKAMAI_ID(14),
    CONTEXT(15),
    PAGELEVEL_1(16),
    PAGELEVEL_2(17),
    PAGELEVEL_3(18),
    PAGELEVEL_4(19),
    PAGELEVEL_5(20),
    BRAND(21),
    IS_REGISTERED_USER(22),
    PUSH_DATA(23),
    PUSH_ID(24),
    HAS_WI_FI(25),
    HAS_DARK_MODE(26),
    USER_ACCOUNT_SOURCE(27),
    ENTRY_POINT(28),

    // ReynoldsTracker copies this dimension ("&cd113") from the last page view onto later events.
    PAGEVIEW_ID(113),
}
