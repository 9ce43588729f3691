/*
 * Shared Jetpack Compose building blocks for teaser views: containers, text, images, badges,
 * labels, a divider and buttons. Most spacing, colors and fonts come from DesignTokens, and a few
 * colors are read from Android color resources through LocalContext. HeadingText draws Divider
 * under its text, WingLabel sizes its font through textSizeSp, and ActionButton maps each
 * ButtonStyle to a color set from DesignTokens. Each call stands alone; the only remembered state
 * is the interaction source that onClickModifier keeps for each modified element.
 */
package ui.teaser

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import app.core.DesignTokens
import app.core.HttpClientFactory
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.api.gyarados.model.common.Wing
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.R

// ===== Container =====

@Composable
fun ContentContainer(
    content: @Composable BoxScope.() -> Unit
) {
    // Only the top-start and bottom-end corners are rounded, and the same shape is given to
    // background so the fill follows those corners.
    val shape = RoundedCornerShape(topStart = 16.dp, bottomEnd = 16.dp)
    Box(
        modifier = DesignTokens.contentModifier
            .padding(top = DesignTokens.dimensions.smallPadding)
            .padding(horizontal = DesignTokens.dimensions.sideMargin)
            .background(DesignTokens.colors.bg1, shape)
    ) {
        // Content runs in BoxScope, so callers can align their children inside the container.
        content()
    }
}

/** A rounded card on the page background, with the content width and side margins of the page. */
@Composable
fun ExpCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier is chained after the token padding, so any padding it adds sits inside
    // the page margins instead of replacing them; zero elevation keeps the card flat.
    Card(
        modifier = DesignTokens.contentModifier
            .padding(horizontal = DesignTokens.dimensions.sideMargin, vertical = DesignTokens.dimensions.mediumPadding)
            .then(modifier),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = DesignTokens.colors.bg1,
        elevation = 0.dp
    ) {
        Column(content = content)
    }
}

// ===== Typography =====

@Composable
fun HeadingText(
    text: String,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
    padding: PaddingValues = PaddingValues(
        start = 0.dp,
        top = DesignTokens.dimensions.headlineTopPadding,
        end = 0.dp,
        bottom = DesignTokens.dimensions.headlineBottomPadding
    ),
    style: TextStyle = DesignTokens.typography.heading
) {
    // Empty text renders nothing, divider included; otherwise the test tag is built from the text,
    // so "News" gets the tag "heading_News".
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier
                .padding(padding)
                .testTag("heading_$text"),
            textAlign = textAlign,
            style = style
        )
        // The divider is emitted right after the text in the caller's layout, so a Column parent
        // stacks it under the heading.
        if (showDivider) {
            Divider()
        }
    }
}

/**
 * No maxLines is set, so the ellipsis only appears when the parent bounds the text's size.
 */
@Composable
fun Title(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 6.dp),
        overflow = TextOverflow.Ellipsis,
        style = DesignTokens.typography.articleTitleTextStyle
    )
}

@Composable
fun Subtitle(subtitle: String) {
    // Remove leading whitespace and invisible characters
    var subtitleWithoutInvisibles = subtitle
    // Strips leading whitespace and ignorable characters one at a time, stopping at the first
    // visible one: "\t  Hello" becomes "Hello", a string made only of such characters becomes
    // empty, and trailing ones are kept.
    while (subtitleWithoutInvisibles.isNotEmpty() &&
        (subtitleWithoutInvisibles.first().isWhitespace() ||
            subtitleWithoutInvisibles.first().isIdentifierIgnorable())
    ) {
        // Each pass builds a new string, so the work grows with the number of leading characters
        // removed.
        subtitleWithoutInvisibles = subtitleWithoutInvisibles.drop(1)
    }

    // The color is looked up from the Android resource on each composition, and the text is cut to
    // two lines with an ellipsis.
    Text(
        text = subtitleWithoutInvisibles,
        color = Color(ContextCompat.getColor(LocalContext.current, R.color.text1)),
        fontSize = DesignTokens.dimensions.smallTextSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

@Composable
fun BodyText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Left,
    padding: PaddingValues = PaddingValues(0.dp)
) {
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier.padding(padding),
            textAlign = textAlign,
            style = DesignTokens.typography.bodyTextStyle
        )
    }
}

@Composable
fun DateLabel(date: String, isLarge: Boolean) {
    val context = LocalContext.current
    
    // Kotlin's uppercase() is locale-independent, so the label looks the same whatever the device
    // language.
    Text(
        text = date.uppercase(),
        color = Color(ContextCompat.getColor(context, R.color.text2)),
        fontSize = if (isLarge) 14.sp else 12.sp,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

// ===== Image =====

@Composable
fun ImageFromUrl(url: String?) {
    val context = LocalContext.current

    // Images load through the loader that HttpClientFactory returns for this context, not through
    // Coil's default loader.
    val imageLoader = HttpClientFactory.createHttpClient(context)

    // A null url is passed on as the request data; crossfade fades the image in once it has
    // loaded.
    val request = ImageRequest.Builder(context).data(url)
        .apply {
            crossfade(true)
        }.build()

    // The white background shows behind the area while loading or when nothing loads; FillWidth
    // scales to the width, so the height may be cropped or leave space.
    Image(
        painter = rememberAsyncImagePainter(model = request, imageLoader = imageLoader),
        contentDescription = null,
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize(),
        contentScale = ContentScale.FillWidth
    )
}

// ===== Image Badge =====

@Composable
fun PremiumBadge(bitmap: Bitmap?) {
    // The bitmap itself is the painter model, drawn in a fixed 65 by 17 dp box with Fit keeping
    // its aspect ratio.
    Image(
        painter = rememberAsyncImagePainter(bitmap),
        contentDescription = "Premium",
        modifier = Modifier
            .padding(start = 0.dp, top = 1.dp, end = 6.dp, bottom = 0.dp)
            .height(17.dp)
            .width(65.dp),
        contentScale = ContentScale.Fit
    )
}

// ===== Label =====

@Composable
fun WingLabel(wing: Wing) {
    Row(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .background(color = DesignTokens.colors.brand),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val largePadding = Modifier.padding(start = 8.dp, top = 4.dp, end = 4.dp, bottom = 3.dp)
        val smallPadding = Modifier.padding(start = 8.dp, top = 2.dp, end = 4.dp, bottom = 3.dp)
        // Both checks compare against Compact, so padding and font size always switch together:
        // Medium and Expanded get the larger pair, Compact the smaller.
        val textModifier = if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) {
            largePadding
        } else {
            smallPadding
        }
        val largeFontSize = textSizeSp(12)
        val smallFontSize = textSizeSp(10)
        Text(
            text = wing.label,
            modifier = textModifier,
            color = DesignTokens.colors.textLight1,
            fontSize = if (DesignTokens.windowWidthSizeClass <= WindowWidthSizeClass.Compact) {
                smallFontSize
            } else {
                largeFontSize
            },
            fontFamily = DesignTokens.fonts.inter
        )
    }
}

@Composable
fun PlayLinkIcon(link: Link) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.bgDark165))
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only a StandardLink of type POD_PLAYER gets the podcast icon; every other Link,
        // including other subclasses, gets the play icon.
        val isPodPlayer = (link as? StandardLink)?.type == Link.Type.POD_PLAYER
        val iconRes = if (isPodPlayer) "podcast_icon" else "playred@100"
        
        val bitmapImage = DesignTokens.loadResponsiveSvgBitmap(
            iconRes,
            Dimension(24, 24),
            Dimension(32, 32)
        )
        // When no bitmap is loaded, the Row draws only its rounded background; Color.Unspecified
        // keeps the icon's own colors untinted.
        bitmapImage?.let {
            Icon(
                bitmap = it.asImageBitmap(),
                contentDescription = "Spela video",
                tint = Color.Unspecified
            )
        }
    }
}

// ===== Helpers =====

@Composable
fun textSizeSp(bigText: Int): TextUnit {
    // Converting dp to sp divides by the font scale, so the text keeps a fixed size: at font scale
    // 1.3, 12 becomes about 9.23.sp, which renders as 12 dp.
    return with(LocalDensity.current) { bigText.dp.toSp() }
}

@Composable
fun maxTeaserWidth(): Float {
    // Returns pixels, taking the smaller of the configured maximum and the screen width: with a
    // 600 dp maximum, a 411 dp screen and density 2.625, it gives about 1078.9 px rather than 1575
    // px.
    val maxTeaserWidth = dimensionResource(id = R.dimen.compose_teaser_max_width)
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp

    LocalDensity.current.run {
        val maxTeaserWidthPx = maxTeaserWidth.toPx()
        val screenWidthPx = screenWidth.toPx()

        return if (screenWidthPx >= maxTeaserWidthPx) {
            maxTeaserWidthPx
        } else {
            screenWidthPx
        }
    }
}

/**
 * composed gives each modified element its own remembered interaction source, and the null
 * indication means presses show no ripple.
 */
fun Modifier.onClickModifier(onClick: () -> Unit): Modifier = composed {
    val interactions = remember { MutableInteractionSource() }

    clickable(interactions, null) {
        onClick()
    }
}

// =====  DividerView =====

@Composable
fun Divider(modifier: Modifier = Modifier) {
    // The outer Row applies the page content width and side margins, while the caller's modifier
    // only reaches the inner 1.5 dp line.
    Row(
        modifier = Modifier
            .then(DesignTokens.contentModifier)
            .padding(horizontal = DesignTokens.dimensions.sideMargin)
    ) {
        Row(
            modifier = modifier
                .height(1.5.dp)
                .fillMaxWidth()
                .background(
                    color =
                        DesignTokens.colors.line1
                )
        ) {}
    }
}

// ===== Button =====

enum class ButtonStyle { PRIMARY, SECONDARY, TERTIARY, GHOST, GHOSTWHITE }

/**
 * The default padding depends on style: PRIMARY takes buttonTopMargin at the top, while the other
 * styles take 16 dp. isEnabled is only read for the SECONDARY color set and is not passed to
 * Button.
 */
@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.PRIMARY,
    isEnabled: Boolean = false,
    padding: PaddingValues = PaddingValues(
        start = DesignTokens.dimensions.smallPadding * 2,
        top = if (style == ButtonStyle.PRIMARY) DesignTokens.dimensions.buttonTopMargin else 16.dp,
        end = DesignTokens.dimensions.smallPadding * 2,
        bottom = 0.dp
    )
) {

    val buttonColors = when (style) {
        ButtonStyle.PRIMARY -> DesignTokens.primaryButtonColors()
        ButtonStyle.SECONDARY -> DesignTokens.secondaryButtonColors(isEnabled)
        ButtonStyle.TERTIARY -> DesignTokens.tertiaryButtonColors()
        ButtonStyle.GHOST -> DesignTokens.ghostButtonColors()
        ButtonStyle.GHOSTWHITE -> DesignTokens.ghostWhiteButtonColors()
    }

    // For TERTIARY the border modifier is used in place of the caller's modifier, so the caller's
    // modifier only takes effect for the other styles; the height and rounding are added in every
    // case.
    val buttonModifier = (
        if (style == ButtonStyle.TERTIARY) {
            Modifier
                .border(
                    width = 2.dp,
                    color = DesignTokens.colors.brand,
                    shape = RoundedCornerShape(4.dp)
                )
        } else {
            modifier
        }
        )
        .height(48.dp)
        .then(DesignTokens.roundedModifier)

    // The Row fills the width and centers the button, so the button keeps the width of its label.
    Row(
        modifier = Modifier
            .padding(padding)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        Button(
            onClick = onClick,
            modifier = buttonModifier,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = buttonColors
        ) {
            Text(
                text = text,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DesignTokens.fonts.inter,
                letterSpacing = 0.sp
            )
        }
    }
}
