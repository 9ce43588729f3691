package app.core

import a3.i_2
import a3.w_2
import a3.x_2

/**
 * These are default sizes: paddings, margins and icons as i_2, text as w_2. headingTextLineHeight
 * (32) is larger than headingTextSize (24), and bigHeadline (32) is larger than bigHeadingTextSize
 * (26).
 */
data class AppDimensions(
    val smallPadding: i_2 = i_2(4f),
    val mediumPadding: i_2 = i_2(8f),
    val buttonTopMargin: i_2 = i_2(24f),
    val marginBetweenButtons: i_2 = i_2(16f),
    val smallIconSize: i_2 = i_2(24f),
    val bigIconSize: i_2 = i_2(48f),
    val rowHeight: i_2 = i_2(48f),
    val sideMargin: i_2 = i_2(16f),
    val containerMargins: i_2 = i_2(16f),
    val headlineTopPadding: i_2 = i_2(32f),
    val headlineBottomPadding: i_2 = i_2(16f),
    val smallTextSize: w_2 = x_2.d(14),
    val tinyTextSize: w_2 = x_2.d(12),
    val bodyTextSize: w_2 = x_2.d(16),
    val menuOptionTextSize: w_2 = x_2.d(16),
    val headingTextSize: w_2 = x_2.d(24),
    val bigHeadline: w_2 = x_2.d(32),
    val headingTextLineHeight: w_2 = x_2.d(32),
    val bigHeadingTextSize: w_2 = x_2.d(26),
    val articleTitleTextSize: w_2 = x_2.d(20),
    val normalTextLineHeight: w_2 = x_2.d(22),
    val screenBottomMargin: i_2 = i_2(40f),
    val pushNotificationPopupBottomMargin: i_2 = i_2(16f)
)
