package app.screen

/** A screen that reports its own page view; screens that report none return null. */
interface TrackingScreen
