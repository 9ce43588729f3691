/*
 * Immutable bundle of optional transition effects, a hold flag and extra effect entries.
 */
package app.layout

data class TransitionData(
    val fade: Fade? = null,
    val slide: Slide? = null,
    val changeSize: ChangeSize? = null,
    val scale: Scale? = null,
    val hold: Boolean = false,
    val effectsMap: Map<String, Any> = emptyMap()
)
