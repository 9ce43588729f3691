/*
 * Holds one widget teaser's display fields, all nullable, including the red headline range.
 */
package app.widget

data class WidgetTeaser(
    val headline: String?,
    val image: String?,
    val linkUrl: String?,
    val redOffset: Int?,
    val redLength: Int?
)
