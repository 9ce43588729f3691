/*
 * Holds the app's Compose text styles, built from a set of dimensions, colours and fonts. Because
 * each default refers to earlier parameters, passing different colors, dimensions or fonts changes
 * every style that is not itself passed in.
 */
package app.core

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Suppress("MemberVisibilityCanBePrivate")
data class ExpTextStyles(
    val dimensions: AppDimensions = AppDimensions(),
    val colors: ExpColors = ExpColors(),
    val fonts: Fonts = Fonts(),
    val fontFamily: FontFamily = fonts.inter,
    val bodyTextStyle: TextStyle = TextStyle(
        color = colors.text1,
        fontSize = dimensions.bodyTextSize,
        fontFamily = fonts.inter,
        lineHeight = 22.4.sp
    ),
    val heading: TextStyle = TextStyle(
        color = colors.text1,
        fontSize = dimensions.headingTextSize,
        fontFamily = fonts.siri,
        letterSpacing = 0.sp,
        lineHeight = 33.sp
    ),
    val articleTitleTextStyle: TextStyle = TextStyle(
        color = colors.text1,
        fontSize = dimensions.articleTitleTextSize,
        fontWeight = FontWeight.Bold,
        fontFamily = fonts.siri,
        letterSpacing = 0.sp,
        textAlign = TextAlign.Left,
    )
)
