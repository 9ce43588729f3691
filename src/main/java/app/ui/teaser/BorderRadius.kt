/*
 * Holds four optional per-corner radii, each defaulting to null.
 */
package app.ui.teaser

data class BorderRadius (
    val topLeft: Int? = null,
    val topRight: Int? = null,
    val bottomLeft: Int? = null,
    val bottomRight: Int? = null,
)
