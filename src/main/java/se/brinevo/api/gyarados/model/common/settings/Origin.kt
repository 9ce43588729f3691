/*
 * Lists where a request came from; toString turns each value into a URL path on one fixed host,
 * and toUtmSource gives a short source label.
 */
package se.brinevo.api.gyarados.model.common.settings

enum class Origin {
    PUSH,
    EXTERNAL,
    WIDGET,
    INTERNAL,
    FACEBOOK;

    override fun toString(): String = "https://www.news-site.example" +
            when (this) {
                PUSH -> "/push_notification/"
                EXTERNAL -> "/external/"
                WIDGET -> "/widget/"
                // INTERNAL maps to the bare host root.
                INTERNAL -> "/"
                FACEBOOK -> "/facebook/"
            }

    fun toUtmSource(): String? = when (this) {
        PUSH -> "push"
        EXTERNAL -> "external"
        WIDGET -> "widget"
        FACEBOOK -> "facebook"
        else -> null
    }
}
