package app.core

import a3.x_2
import j2.g0_2
import o2.b0_2
import u2.i_2

/**
 * The text style defaults read colors, dimensions and fonts from the earlier parameters, so
 * passing custom values for those also changes every default style.
 */
@Suppress("MemberVisibilityCanBePrivate")
data class ExpTextStyles(
    val dimensions: AppDimensions = AppDimensions(),
    val colors: AppColors = AppColors(),
    val fonts: FontSet = FontSet(),
    val bodyTextStyle: g0_2 = g0_2(
        color = colors.textColor,
        fontSize = dimensions.bodyTextSize,
        fontFamily = fonts.inter,
        lineHeight = x_2.b(22.4)
    ),
    val heading: g0_2 = g0_2(
        color = colors.textColor,
        fontSize = dimensions.headingTextSize,
        fontFamily = fonts.siri,
        letterSpacing = x_2.d(0),
        lineHeight = x_2.d(33)
    ),
    val articleTitleTextStyle: g0_2 = g0_2(
        color = colors.textColor,
        fontSize = dimensions.articleTitleTextSize,
        fontWeight = b0_2.b.a(),
        fontFamily = fonts.siri,
        letterSpacing = x_2.d(0),
        textAlign = i_2.b.d(),
    )
)
