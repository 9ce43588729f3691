package app.environment

/**
 * The Akamai "extblt" cookie: the user's segment, the bucket that feature flags (Meowth) are rolled
 * out by, and the value the site sees for it.
 */
interface AkamaiCookie {
    /** The stored segment; the debug menu may set it. */
    var segment: Int

    /** The segment that Meowth's feature ranges are matched against. */
    val userSegmentValue: Int

    /** The value the cookie carries: a feature override's cookie while one applies, else the segment. */
    fun getId(): Int

    /** Writes the cookie for the site's host into the web views' cookie store. */
    fun refresh()
}
