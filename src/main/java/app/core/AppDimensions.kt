package app.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * These are default sizes: paddings, margins and icons as Dp, text as TextUnit. headingTextLineHeight
 * (32) is larger than headingTextSize (24), and bigHeadline (32) is larger than bigHeadingTextSize
 * (26).
 */
data class AppDimensions(
    val smallPadding: Dp = Dp(4f),
    val mediumPadding: Dp = Dp(8f),
    val buttonTopMargin: Dp = Dp(24f),
    val marginBetweenButtons: Dp = Dp(16f),
    val smallIconSize: Dp = Dp(24f),
    val bigIconSize: Dp = Dp(48f),
    val rowHeight: Dp = Dp(48f),
    val sideMargin: Dp = Dp(16f),
    val containerMargins: Dp = Dp(16f),
    val headlineTopPadding: Dp = Dp(32f),
    val headlineBottomPadding: Dp = Dp(16f),
    val smallTextSize: TextUnit = 14.sp,
    val tinyTextSize: TextUnit = 12.sp,
    val bodyTextSize: TextUnit = 16.sp,
    val menuOptionTextSize: TextUnit = 16.sp,
    val headingTextSize: TextUnit = 24.sp,
    val bigHeadline: TextUnit = 32.sp,
    val headingTextLineHeight: TextUnit = 32.sp,
    val bigHeadingTextSize: TextUnit = 26.sp,
    val articleTitleTextSize: TextUnit = 20.sp,
    val normalTextLineHeight: TextUnit = 22.sp,
    val screenBottomMargin: Dp = Dp(40f),
    val pushNotificationPopupBottomMargin: Dp = Dp(16f),
    // Names the Compose screens use, on the sizes above
    val horizontalMargin: Dp = sideMargin,
    val horizontalPadding: Dp = sideMargin,
    val screenPadding: Dp = containerMargins,
    val innerMargin: Dp = mediumPadding,
    val textPadding: Dp = mediumPadding,
    val spacing: Dp = mediumPadding,
    val smallSpacing: Dp = smallPadding,
    val headlineFontSize: TextUnit = headingTextSize,
    val headlineSize: TextUnit = headingTextSize,
    val headlineTextSize: TextUnit = headingTextSize,
    val titleTextSize: TextUnit = articleTitleTextSize,
    val subHeadlineSize: TextUnit = articleTitleTextSize,
    val subHeadlineTextSize: TextUnit = articleTitleTextSize,
    val labelFontSize: TextUnit = smallTextSize,
    val smallFontSize: TextUnit = tinyTextSize,
    val optionFontSize: TextUnit = menuOptionTextSize,
    // The device message card's spacing
    val gutter: Dp = sideMargin,
    val iconSize: Dp = smallIconSize,
    val imageBottom: Dp = sideMargin,
    val headingBottom: Dp = headlineBottomPadding,
    val buttonTop: Dp = buttonTopMargin,
    val buttonBottom: Dp = marginBetweenButtons,
    val stackedButtonBottom: Dp = mediumPadding,
    val zenButtonBottom: Dp = screenBottomMargin
)
