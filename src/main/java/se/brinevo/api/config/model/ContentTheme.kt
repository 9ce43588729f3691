package se.brinevo.api.config.model

/**
 * Colors the content views draw with: backgroundColor fills boxes such as the fact box, tintColor
 * colors accents such as links and indicators. Both are color ints. It is not read from JSON.
 */
data class ContentTheme(
    val backgroundColor: Int,
    val tintColor: Int
)
