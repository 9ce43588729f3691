package app.environment

/**
 * The user's segment (1-100) for the CDN's "extblt" cookie: it buckets the user for feature rollouts (Meowth) and
 * is sent to the site's web pages as a cookie.
 */
interface AkamaiCookie {
    /** Chosen at random on first use and kept; the debug menu may set it. */
    var segment: Int

    val userSegmentValue: Int
        get() = segment

    fun getId(): Int = segment

    /** Writes the cookie again (e.g. after consent changed and cookies were cleared). */
    fun refresh()
}
