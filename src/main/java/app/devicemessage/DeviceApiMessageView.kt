/*
 * Renders a device API message as a centred Compose column: an optional close icon row, the
 * message image, a headline, body text and up to two action buttons. The flags grid and zen only
 * change paddings and whether the close row appears. The same spacing tokens feed every element,
 * and a few when blocks choose which token each gap uses. Both images come from
 * DesignTokens.loadResponsiveSvgBitmap and are simply left out when it returns null. The caller's
 * two callbacks are the only outward effects; tapping the close icon runs the same callback as the
 * secondary button.
 */
package app.devicemessage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import ui.teaser.ActionButton
import ui.teaser.BodyText
import ui.teaser.ButtonStyle
import ui.teaser.HeadingText
import app.core.DesignTokens
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.Dimension

@Composable
fun deviceApiMessageContent(
    deviceApiMessage: DeviceApiMessage,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    grid: Boolean = false,
    zen: Boolean = false
) {
    val spacing = DesignTokens.dimensions
    // The top padding is 0.dp on Compact width whatever grid is. On wider windows it is 16.dp
    // outside grid and 0.dp in grid. For example, Medium width with grid=false gives 16.dp.
    val grace = when (DesignTokens.windowWidthSizeClass) {
        WindowWidthSizeClass.Compact -> 0.dp
        else -> when (grid) {
            true -> 0.dp
            false -> 16.dp
        }
    }
    val layoutPaddings = Modifier.padding(
        start = spacing.gutter,
        top = grace,
        end = spacing.gutter,
        bottom = 0.dp
    )

    // The message image is looked up by the message's asset identifier. A null result skips the
    // image block further down.
    val images = DesignTokens.loadResponsiveSvgBitmap(
        deviceApiMessage.assetIdentifier,
        Dimension(48,48),
        Dimension(56,56)
    )

    val contentDescriptions = "DeviceApiMessageImage"

    // A null result here hides the close icon even when the message is closeable.
    val closeImage = DesignTokens.loadResponsiveSvgBitmap(
        "close",
        Dimension(24,24),
        Dimension(32,32)
    )

    val contentDescription = "Close"

    val hasSecondaryButton = deviceApiMessage.secondaryButton != null

    Column(
        modifier = layoutPaddings,
        horizontalAlignment = Alignment.CenterHorizontally) {

        // In grid the close row is dropped entirely. Outside grid the row keeps its iconSize
        // height even with no icon in it, so the image and headline sit at the same height whether
        // or not the message can be closed.
        if (!grid) {
            Row(
                modifier = Modifier.fillMaxWidth().height(spacing.iconSize),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically) {
                if (deviceApiMessage.isCloseable && closeImage != null) {
                    val imagePainter = rememberAsyncImagePainter(closeImage)
                    // The close icon runs onSecondaryAction, the same callback wired to the
                    // secondary button, so the caller cannot tell the two taps apart.
                    Icon(
                        painter = imagePainter,
                        contentDescription = contentDescription,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(spacing.iconSize)
                            .clickable { onSecondaryAction() }
                            .testTag("device_api_message_close"),
                        tint = DesignTokens.colors.closeIcon
                    )
                }
            }
        }
        // Image
        images?.let {
            // The painter is remembered only while the image is non-null, so a null result draws
            // nothing and adds no bottom gap.
            val imagePainter = rememberAsyncImagePainter(it)
            Icon(
                painter = imagePainter,
                contentDescription = contentDescriptions,
                modifier = Modifier
                    .padding(bottom = spacing.imageBottom)
                    .testTag("device_api_message_icon_${deviceApiMessage.assetIdentifier}"),
                tint = DesignTokens.colors.messageIcon
            )
        }

        // The test tag embeds the headline text, so a test has to know the exact headline to find
        // this node.
        HeadingText(
            text = deviceApiMessage.headline,
            modifier = DesignTokens.contentModifier
                .testTag("device_api_message_heading_${deviceApiMessage.headline}"),
            showDivider = false,
            textAlign = TextAlign.Center,
            padding = PaddingValues(
                top = when (grid) {
                    // In grid there is no close row above the headline, so the gutter gives it top
                    // spacing instead.
                    true -> spacing.gutter
                    false -> 0.dp
                },
                bottom = spacing.headingBottom
            ),
            style = DesignTokens.typography.heading.copy(
                lineHeightStyle = LineHeightStyle.Default.copy(alignment = LineHeightStyle.Alignment.Center)
            )
        )

        BodyText(
            text = deviceApiMessage.text,
            modifier = DesignTokens.contentModifier
                .padding(
                    when (grid) {
                        // Grid adds the gutter at both sides of the body text; outside grid the
                        // column's own gutter padding is the only side inset.
                        true -> PaddingValues(start = spacing.gutter, end = spacing.gutter)
                        false -> PaddingValues(0.dp)
                    }
                )
                .testTag("device_api_message_text_${deviceApiMessage.text}"),
        )

        // The side inset applies only when neither grid nor zen is set. For example, grid=false
        // with zen=true gives 0.dp, so the button spans the full column width.
        val buttonPadding = when (!grid && !zen) {
            true -> spacing.gutter
            false -> 0.dp
        }

        // Bottom spacing of the primary button depends on what follows it
        val primaryButtonBottom = when {
            // The first matching case wins. A secondary button takes priority over grid and zen,
            // so grid=true with a secondary button still uses stackedButtonBottom.
            hasSecondaryButton -> spacing.stackedButtonBottom
            grid -> spacing.gutter
            zen -> spacing.zenButtonBottom
            else -> spacing.buttonBottom
        }

        // With no primary button in the message, none of the button spacing above is drawn.
        deviceApiMessage.button?.let { buttonData ->
            ActionButton(
                text = buttonData.title,
                onClick = onPrimaryAction,
                modifier = Modifier.testTag("device_api_message_primary_button_${buttonData.title}"),
                padding = PaddingValues(
                    start = buttonPadding,
                    top = spacing.buttonTop,
                    end = buttonPadding,
                    bottom = primaryButtonBottom
                ),
            )
        }

        // Top padding is 0.dp because the primary button's bottom padding already separates the
        // two buttons. The bottom padding is the gutter in grid and buttonBottom otherwise.
        deviceApiMessage.secondaryButton?.let { buttonData ->
            ActionButton(
                text = buttonData.title,
                onClick = onSecondaryAction,
                modifier = Modifier.testTag("device_api_message_secondary_button_${buttonData.title}"),
                style = ButtonStyle.TERTIARY,
                padding = PaddingValues(
                    start = buttonPadding,
                    top = 0.dp,
                    end = buttonPadding,
                    bottom = when (grid) {
                        true -> spacing.gutter
                        false -> spacing.buttonBottom
                    }
                ),
            )
        }
    }
}
