/*
 * Loads three font resources as families and exposes them again under role names: body uses inter,
 * label uses interBold, and heading and headline use siri.
 */
package app.core

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import se.brinevo.launcher.R

data class Fonts(
    val inter: FontFamily = FontFamily(Font(R.font.inter)),
    val interBold: FontFamily = FontFamily(Font(R.font.inter_bold)),
    val siri: FontFamily = FontFamily(Font(R.font.siri_black_condensed)),
    // Roles the Compose screens use
    val body: FontFamily = inter,
    val label: FontFamily = interBold,
    val heading: FontFamily = siri,
    val headline: FontFamily = siri,
)
