/*
 * Draws a full-screen location step for onboarding. A cropped background image fills an outer box,
 * and an inner box inset from the system bars lays two things over it: a text header pinned to the
 * top and one continue button pinned to the bottom. The header holds an optional title, the
 * headline and the subheadline. Pressing the button sends
 * OnboardingModel.Action.ACTION_GEOLOCATION to the caller's buttonClick through requestLocation.
 * The composable keeps no state of its own; its text and image come from screen and screenTitle,
 * and its styling comes from DesignTokens.
 */
package app.onboarding2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.onboarding.OnboardingModel
import app.core.DesignTokens
import se.brinevo.launcher.R
import ui.teaser.ActionButton

@Composable
internal fun LocationContent(
    screen: OnboardingModel.Screen,
    buttonClick: (OnboardingModel.Action) -> Unit,
    screenTitle: String?
) {
    // ContentScale.Crop can draw the image larger than its box, so clipToBounds keeps that
    // overflow from painting outside this composable.
    Box(modifier = Modifier.clipToBounds()) {

        // When screen.imageRes is null, R.drawable.location_bg is drawn instead. Crop scales the
        // image, keeping its aspect ratio, until it covers the whole box, and centers it. This
        // Image sits outside the bar-inset box, so it runs edge to edge behind the status and
        // navigation bars.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .testTag("image"),
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center,
            contentDescription = "",
            painter = painterResource(screen.imageRes ?: R.drawable.location_bg),
        )
        // The insets apply only to this layer, which keeps the header and button clear of the
        // system bars while the background image still fills the screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .statusBarsPadding()
                .align(Alignment.Center)
        ) {
            // Reading LocalConfiguration makes the header height follow configuration changes such
            // as rotation. For example, a height of 800 dp gives a minimum header height of 200
            // dp.
            val screenHeightDp = LocalConfiguration.current.screenHeightDp
            // The text header covers at least a quarter of the screen height
            val headerHeight = (screenHeightDp * 0.25f).dp
            // defaultMinSize sets only a floor: if the title and headlines need more than
            // headerHeight, the box grows past it.
            Box(
                modifier = Modifier
                    .then(DesignTokens.contentModifier)
                    .padding(horizontal = DesignTokens.dimensions.screenPadding)
                    .defaultMinSize(minHeight = headerHeight)
                    .align(Alignment.TopCenter)
            ) {
                // Centering the column inside the header box places short text in the middle of
                // the minimum-height area instead of at its top.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                ) {

                    // The title row, with its bottom spacing, is emitted only when screenTitle is
                    // non-null. Without it, the headline becomes the first line.
                    screenTitle?.let { title->
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("pagination")
                                .padding(bottom = DesignTokens.dimensions.spacing),
                            text = title,
                            color = DesignTokens.colors.text,
                            fontSize = 14.sp,
                            fontFamily = DesignTokens.fonts.label,
                            textAlign = TextAlign.Center,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                    }
                    // includeFontPadding = false drops the extra platform font padding, so the
                    // gaps between lines come only from the token paddings.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("headline")
                            .padding(
                                start = DesignTokens.dimensions.textPadding,
                                top = 0.dp,
                                end = DesignTokens.dimensions.textPadding,
                                bottom = 0.dp
                            ),
                        text = screen.headline,
                        color = DesignTokens.colors.text,
                        fontSize = DesignTokens.dimensions.headlineSize,
                        fontFamily = DesignTokens.fonts.headline,
                        textAlign = TextAlign.Center,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )

                    // A null subHeadline is rendered as an empty Text, which still takes the top
                    // spacing padding below the headline.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag( "sub_headline")
                            .padding(
                                start = DesignTokens.dimensions.textPadding,
                                top = DesignTokens.dimensions.spacing,
                                end = DesignTokens.dimensions.textPadding,
                                bottom = 0.dp
                            ),
                        text = screen.subHeadline ?: "",
                        color = DesignTokens.colors.text,
                        fontSize = DesignTokens.dimensions.subHeadlineSize,
                        fontFamily = DesignTokens.fonts.body,
                        textAlign = TextAlign.Center,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
            }
            // Arrangement.Bottom together with BottomCenter alignment keeps the button 32 dp above
            // the bottom inset edge, whatever the header height.
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 32.dp)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom
            ) {
                // The button label is a fixed string here and does not come from screen.
                ActionButton(
                    text = "Fortsätt",
                    onClick = {
                        requestLocation(buttonClick)
                    },
                    modifier = Modifier.testTag("allow_location")
                )
            }
        }
    }
}

/**
 * The only action this screen can emit is ACTION_GEOLOCATION. The caller's buttonClick decides
 * what happens next.
 */
private fun requestLocation(buttonClick: (OnboardingModel.Action) -> Unit) {
    buttonClick(OnboardingModel.Action.ACTION_GEOLOCATION)
}
