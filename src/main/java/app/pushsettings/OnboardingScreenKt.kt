/*
 * Renders the push-notification settings screen in three modes chosen by OnboardingType:
 * OLD_ONBOARDING, ONBOARDING and every other value. OnboardingScreen builds a scrolling column of
 * header, optional message card, the tag rows from PushCategoryList and a spacer, then emits a
 * bottom button area that the spacer has to leave room for. Each PushTagRow keeps its own checked
 * and animation state: a tap calls toggleTag at once, then a Lottie animation is stepped through
 * repeated recomposition, and the shown state flips only when it completes. ActionButtons reports
 * its measured height back through a callback, while FinishOnboardingButton uses fixed sizes that
 * the spacer's constants mirror.
 */
package app.pushsettings

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import org.koin.compose.koinInject
import org.koin.core.qualifier.named
import app.onboarding.OnboardingModel.Screen as HeaderContent
import app.onboarding.OnboardingModel.Action as NextButtonContent
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.launcher.R
import app.core.DesignTokens
import app.core.AppTheme
import ui.teaser.ButtonStyle
import ui.teaser.ActionButton
import ui.teaser.ExpCard
import ui.teaser.Divider
import ui.teaser.onClickModifier

/**
 * isChecked, toggleTag and isNewUser go unchanged to every row. buttonClick reaches only
 * ActionButtons and finishOnboarding only FinishOnboardingButton, so each is unused in the other
 * modes. message and onAllowNotifications matter only outside OLD_ONBOARDING, and header and
 * headerContent only in ONBOARDING.
 */
@Composable
fun OnboardingScreen(
    theme: WindowWidthSizeClass,
    onboarding: OnboardingType,
    isChecked: (PushTag) -> Boolean,
    toggleTag: (PushTag) -> Unit,
    finishOnboarding: () -> Unit = {},
    message: DeviceApiMessage? = null,
    onAllowNotifications: (Link?) -> Unit = {},
    buttonClick: (NextButtonContent) -> Unit,
    isNewUser: Boolean = false,
    header: String? = null,
    headerContent: HeaderContent? = null,
) {
    val scrollState = rememberScrollState()
    // Holds the height ActionButtons reports. It is 0 dp on the first composition, so in
    // ONBOARDING the spacer is empty until the first layout pass writes the measured value and
    // triggers a recomposition.
    var bottomColumnHeight by remember { mutableStateOf(0.dp) }
    val scrollModifier = Modifier.verticalScroll(scrollState, enabled = true)

    // Space left below the list so the bottom buttons do not cover it
    var spacerHeight =
        if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) 184.dp else 160.dp
    // The defaults match FinishOnboardingButton. Its column is 8 + 48 + 40 = 96 dp on compact
    // widths and 16 + 48 + 56 = 120 dp otherwise, and its 64 dp gradient adds to that, giving 160
    // and 184 dp. ONBOARDING uses the measured button height instead, and any other type, such as
    // NONE, has no bottom buttons and gets 72 dp.
    when (onboarding) {
        OnboardingType.OLD_ONBOARDING -> {}
        OnboardingType.ONBOARDING -> spacerHeight = bottomColumnHeight
        else -> spacerHeight = 72.dp
    }
    val spacerModifier = Modifier.height(spacerHeight)

    AppTheme(theme) {
        Column(
            modifier = scrollModifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The pagination and headline block appears only in ONBOARDING; OLD_ONBOARDING gets
            // its fixed heading instead and never shows the message card.
            if (onboarding == OnboardingType.ONBOARDING) {
                OnboardingHeader(headerContent, header)
            }

            if (onboarding == OnboardingType.OLD_ONBOARDING) {
                NoImportantNotificationsHeader()
            } else {
                // Outside OLD_ONBOARDING the card appears only when a message was passed.
                if (message != null) {
                    ExpCard {
                        MessageCardContent(message, onAllowNotifications).RenderCard()
                    }
                }
            }

            PushCategoryList(
                isChecked = isChecked,
                toggleTag = toggleTag,
                isNewUser = isNewUser,
                onboarding = onboarding
            )

            // Sized by spacerHeight so the last tag row can be scrolled clear of the bottom
            // buttons.
            Box(modifier = spacerModifier)
        }

        // The two checks exclude each other, so at most one bottom area is emitted, after the
        // scrolling column.
        if (onboarding == OnboardingType.OLD_ONBOARDING) {
            FinishOnboardingButton(finishOnboarding)
        }
        if (onboarding == OnboardingType.ONBOARDING) {
            // Writing bottomColumnHeight here closes the loop that sizes the spacer above; it runs
            // each time the button column is positioned.
            ActionButtons(buttonClick, height = { newHeight -> bottomColumnHeight = newHeight })
        }
    }

}

/**
 * Lists push tags from the injected ExpConfig, with one vertically padded column per category.
 */
@Composable
fun PushCategoryList(
    isChecked: (PushTag) -> Boolean,
    toggleTag: (PushTag) -> Unit,
    config: ExpConfig = koinInject(),
    isNewUser: Boolean,
    onboarding: OnboardingType,
) {
    // In ONBOARDING only the first category is shown. With an empty category list, getOrNull
    // yields null, so the loop still emits one padded but empty column. Other modes show every
    // category in config order.
    val categories = if (onboarding == OnboardingType.ONBOARDING) {
        listOf(config.pushCategories.getOrNull(0))
    } else {
        config.pushCategories
    }

    for (category in categories) {
        Column(
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
        ) {
            // A null category or null tag list renders nothing inside its column.
            category?.pushTags?.forEachIndexed { index, tag ->
                PushTagRow(tag, isChecked, toggleTag, isNewUser, onboarding)

                // Only in ONBOARDING is the divider after the last tag dropped. With three tags,
                // ONBOARDING draws dividers after indexes 0 and 1, and the other modes after 0, 1
                // and 2.
                if (!(onboarding == OnboardingType.ONBOARDING && index == category.pushTags.size - 1)) {
                    Divider()
                }
            }
        }
    }

}

/**
 * One tag row with a title, an optional subtitle and a tappable Lottie toggle, optionally covered
 * by a dimming layer. The checked state shown lives here rather than in isCheckedMethod: toggleTag
 * is called at tap time, while the visual flip waits for the animation to end.
 */
@Composable

fun PushTagRow(
    pushTag: PushTag,
    isCheckedMethod: (PushTag) -> Boolean,
    toggleTag: (PushTag) -> Unit,
    isNewUser: Boolean,
    onboarding: OnboardingType,
) {
    // Seeded from isCheckedMethod only when the row first enters composition; later changes in
    // what it returns are not picked up while the row stays composed.
    var checked by remember { mutableStateOf(isCheckedMethod(pushTag)) }
    var isPlaying by remember { mutableStateOf(false) }
    // Kept as a state object as well as a delegate, so BottomHeightProvider can read the current
    // value for LottieAnimation.
    val progressState = remember { mutableStateOf(0f) }
    var progress by progressState

    // The toggle animation has finished: flip the shown state and reset
    if (progress > 1.0f && isPlaying) {
        // This runs before the composition is chosen, so the pass that completes the animation
        // already shows the other asset at progress 0.
        checked = !checked
        isPlaying = false
        progress = 0f
    }

    // In each theme both compositions are loaded and remembered, so flipping checked only switches
    // which loaded one is used. During an animation checked still holds the pre-tap state, so the
    // pre-tap asset is the one played from 0 to past 1.
    val composition = if (isSystemInDarkTheme()) {
        val checkedSpec = koinInject<LottieCompositionSpec>(named("PushCheckedDarkmodeAsset"))
        val uncheckedSpec = koinInject<LottieCompositionSpec>(named("PushUncheckedDarkmodeAsset"))
        val checkedComposition by rememberLottieComposition(checkedSpec)
        val uncheckedComposition by rememberLottieComposition(uncheckedSpec)
        if (checked) checkedComposition else uncheckedComposition
    } else {
        val checkedSpec = koinInject<LottieCompositionSpec>(named("PushCheckedAsset"))
        val uncheckedSpec = koinInject<LottieCompositionSpec>(named("PushUncheckedAsset"))
        val checkedComposition by rememberLottieComposition(checkedSpec)
        val uncheckedComposition by rememberLottieComposition(uncheckedSpec)
        if (checked) checkedComposition else uncheckedComposition
    }

    // Taps during an animation are ignored, so toggleTag runs at most once per animation run. Only
    // the animation is the tap target, not the whole row.
    val clickableModifier = Modifier.clickable {
        if (!isPlaying) {
            toggleTag(pushTag)
            isPlaying = true
        }
    }
    val rowModifier = Modifier
        .then(DesignTokens.contentModifier)
        .padding(horizontal = DesignTokens.dimensions.horizontalPadding)

    Box {
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                // The title column ends 16 dp above the animation box, which is pinned to the
                // bottom and centred between the row's start and end.
                val (titleRef, animationRef) = createRefs()

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                        .constrainAs(titleRef, remember(animationRef) { HeadlineConstraints(animationRef) })
                ) {
                    Text(
                        text = pushTag.title,
                        modifier = Modifier.padding(0.dp),
                        color = DesignTokens.colors.textPrimary,
                        fontSize = DesignTokens.dimensions.bodyTextSize,
                        fontFamily = DesignTokens.fonts.label,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                    pushTag.subtitle?.let { subtitle ->
                        Text(
                            text = subtitle,
                            color = DesignTokens.colors.textSecondary,
                            fontSize = DesignTokens.dimensions.bodyTextSize,
                            fontWeight = FontWeight.Normal,
                            fontFamily = DesignTokens.fonts.body,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .height((32 * DesignTokens.iconScale(32, 48) + 32).dp)
                        .constrainAs(animationRef, BottomConstraints.INSTANCE),
                    contentAlignment = Alignment.Center
                ) {
                    // The animation is centred in its box. The factor s is applied twice, once to
                    // the layout size (74 × s dp) and again as a drawing scale.
                    LottieAnimation(
                        composition = composition,
                        progress = remember { BottomHeightProvider(progressState) },
                        modifier = clickableModifier
                            .scale(DesignTokens.iconScale(32, 48))
                            .size((74 * DesignTokens.iconScale(32, 48)).dp)
                    )
                }
            }
        }

        // Dims the row and swallows clicks
        if (!isNewUser && onboarding == OnboardingType.NONE) {
            // Shown only for existing users outside any onboarding flow. It is drawn after the Row
            // in the same Box and matches its size, so it covers the toggle too.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(DesignTokens.colors.background.copy(alpha = 0.65f))
                    .onClickModifier { }
            )
        }
    }

    // This sits at the end of the body. Each write to progress invalidates the composition, so the
    // row recomposes and advances 0.15 per pass: 0.15, 0.30 … 0.90, 1.05. At 1.05 the check near
    // the top flips checked and resets progress. The steps must not land exactly on 1.0, because
    // then neither check would fire.
    if (progress < 1.0f && isPlaying) {
        progress += 0.15f
    }
}

/**
 * Bottom area for ONBOARDING: a 200 dp gradient with the two action buttons over it, both aligned
 * to the bottom of a full-size box. It reports the button column's height through height.
 */
@Composable
fun ActionButtons(
    buttonClick: (NextButtonContent) -> Unit,
    height: (Dp) -> Unit,
) {
    val localDensity = LocalDensity.current
    val background = Color(ContextCompat.getColor(LocalContext.current, R.color.bg1))
    val gradient = Brush.verticalGradient(listOf(Color.Transparent, background, background))
    val gradientModifier = Modifier
        .height(200.dp)
        .fillMaxWidth()
        .background(gradient)
    val columnModifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) 56.dp else 40.dp
        )
        .onGloballyPositioned { coordinates ->
            // The modifier built here is not used; only the height callback takes effect
            gradientModifier.height(with(localDensity) { coordinates.size.height.toDp() })
            // The measured pixels become dp with the current density; for example, 300 px at
            // density 2.5 gives 120 dp. Because the callback follows padding in the chain, the
            // value covers the content inside the padding, without the 40 or 56 dp bottom inset.
            height(with(localDensity) { coordinates.size.height.toDp() })
        }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Drawn first, so the buttons lie on top. With three evenly spaced colours, it fades from
        // transparent over the top 100 dp and stays solid bg1 for the bottom 100 dp.
        Box(modifier = gradientModifier) {}

        Column(
            modifier = columnModifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // From Android 13 (API 33), where posting notifications needs a runtime permission,
            // the primary label changes; both labels send ACTION_NOTIFICATIONS.
            val allowity =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    "Tillåt notiser"
                } else {
                    "Spara"
                }

            ActionButton(
                text = allowity,
                onClick = { buttonClick(NextButtonContent.ACTION_NOTIFICATIONS) }
            )

            // The secondary-style button sends SKIP.
            ActionButton(
                text = "Inte nu",
                onClick = { buttonClick(NextButtonContent.SKIP) },
                style = ButtonStyle.SECONDARY
            )
        }
    }
}

/**
 * Centred header for ONBOARDING, at least a quarter of the screen height tall.
 */
@Composable
fun OnboardingHeader(
    headerContent: HeaderContent?,
    header: String?,
) {
    val configuration = LocalConfiguration.current
    // An 800 dp tall screen gives a 200 dp minimum; taller content still grows the box.
    val screenHeight = configuration.screenHeightDp.dp * 0.25f

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = screenHeight)
    ) {
        Column(
            modifier = Modifier
                .then(DesignTokens.contentModifier)
                .padding(horizontal = DesignTokens.dimensions.horizontalPadding)
                .align(Alignment.Center)
        ) {
            // With a null header the pagination line is left out entirely.
            header?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .testTag("pagination")
                        .padding(bottom = DesignTokens.dimensions.smallSpacing)
                        .fillMaxWidth(),
                    color = DesignTokens.colors.textPrimary,
                    fontSize = 14.sp,
                    fontFamily = DesignTokens.fonts.label,
                    textAlign = TextAlign.Center,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }

            // With no headerContent, the headline and sub-headline still render as empty Text,
            // keeping their test tags and padding.
            Text(
                text = headerContent?.headline ?: "",
                modifier = Modifier
                    .testTag("headline")
                    .fillMaxWidth()
                    .padding(
                        start = DesignTokens.dimensions.textPadding,
                        top = 0.dp,
                        end = DesignTokens.dimensions.textPadding,
                        bottom = 0.dp
                    ),
                color = DesignTokens.colors.textPrimary,
                fontSize = DesignTokens.dimensions.headlineTextSize,
                fontFamily = DesignTokens.fonts.heading,
                textAlign = TextAlign.Center,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )

            Text(
                text = headerContent?.subHeadline ?: "",
                modifier = Modifier
                    .testTag("sub_headline")
                    .fillMaxWidth()
                    .padding(
                        start = DesignTokens.dimensions.textPadding,
                        top = DesignTokens.dimensions.smallSpacing,
                        end = DesignTokens.dimensions.textPadding,
                        bottom = 0.dp
                    ),
                color = DesignTokens.colors.textPrimary,
                fontSize = DesignTokens.dimensions.subHeadlineTextSize,
                fontFamily = DesignTokens.fonts.body,
                textAlign = TextAlign.Center,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}

/**
 * Bottom area for OLD_ONBOARDING: a single button on an opaque bg1 column, with a 64 dp fade strip
 * above it.
 */
@Composable
fun FinishOnboardingButton(
    finishOnboarding: () -> Unit,
) {
    val background = Color(ContextCompat.getColor(LocalContext.current, R.color.bg1))
    val buttonModifier = Modifier
        .height(48.dp)
        .padding(horizontal = DesignTokens.dimensions.horizontalPadding * 2)
        .then(DesignTokens.roundedModifier)
    val gradient = Brush.verticalGradient(listOf(Color.Transparent, background))
    // The offset equals the column's height, so the strip ends where the column begins: 8 + 48 +
    // 40 = 96 dp on compact widths and 16 + 48 + 56 = 120 dp otherwise. Offset moves only the
    // drawing; both boxes are still laid out at the bottom.
    val gradientOffset =
        if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) (-120).dp else (-96).dp
    val gradientModifier = Modifier
        .height(64.dp)
        .fillMaxWidth()
        .offset(0.dp, gradientOffset)
        .background(gradient)
    val columnModifier = Modifier
        .background(background)
        .fillMaxWidth()
        .padding(
            start = 0.dp,
            top = if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) 16.dp else 8.dp,
            end = 0.dp,
            bottom = if (DesignTokens.windowWidthSizeClass > WindowWidthSizeClass.Compact) 56.dp else 40.dp
        )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Drawn before the column; without its upward offset it would sit behind the column's
        // opaque background.
        Box(modifier = gradientModifier) {}

        Column(
            modifier = columnModifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping calls finishOnboarding directly, with no other state change here.
            Button(
                onClick = finishOnboarding,
                modifier = buttonModifier,
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                colors = DesignTokens.primaryButtonColors()
            ) {
                var done = "Klar"
                Text(
                    text = done
                )
            }
        }
    }
}

/**
 * Heading and prompt for OLD_ONBOARDING, as two sibling Rows that stack inside the caller's Column
 * rather than in a layout of their own.
 */
@Composable
fun NoImportantNotificationsHeader() {
    Row(
        modifier = Modifier.padding(top = 32.dp, bottom = 8.dp)
    ) {
        val heading = "Missa inget viktigt"
        Text(
            text = heading,
            color = DesignTokens.colors.textPrimary,
            fontSize = DesignTokens.dimensions.titleTextSize,
            fontFamily = DesignTokens.fonts.heading,
        )
    }
    Row(
        modifier = Modifier.padding(bottom = 16.dp)
    ) {
        val text = "Välj vilka notiser du vill aktivera"
        Text(
            text = text,
            color = DesignTokens.colors.textPrimary,
            fontSize = DesignTokens.dimensions.bodyTextSize,
            fontFamily = DesignTokens.fonts.body,
        )
    }
}
