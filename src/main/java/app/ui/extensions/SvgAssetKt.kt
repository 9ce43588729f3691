/*
 * Finds the asset with the given id and returns a copy. It uses the dark-mode svg when asked and
 * present, and nulls the third field.
 */
package app.ui.extensions

import se.brinevo.api.config.model.SvgAsset

fun List<SvgAsset>.findSvgAsset(id: String?, useDarkmode: Boolean): SvgAsset? =
        with(find { it.id == id }) {
            this?.let {
                SvgAsset(
                        id.orEmpty(),
                        if (useDarkmode) it.svgDarkmode ?: it.svg else it.svg,
                        null,
                        it.width,
                        it.height
                )
            }
        }
