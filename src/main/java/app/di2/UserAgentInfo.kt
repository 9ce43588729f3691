package app.di2

/** The user agent web views, the video player and the podcast stream send: the system one plus the app's part. */
class UserAgentInfo(val userAgent: String) {
    fun get(): String = userAgent

    fun userAgent(): String = userAgent

    fun userAgentString(): String = userAgent
}
