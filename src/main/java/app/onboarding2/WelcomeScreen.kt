package app.onboarding2

import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import ui.teaser.ActionButton
import ui.teaser.ButtonStyle
import extensions.setGone
import se.brinevo.launcher.R
import app.core.DesignTokens
import app.onboarding.OnboardingModel
import app.onboarding.OnboardingModel.Action as WelcomeButton
import app.onboarding.OnboardingModel.Screen as WelcomeScreenData

/**
 * Full-screen welcome with a silent looping background video behind the logo, headline and account
 * actions.
 */
@Composable
fun WelcomeScreen(
    screen: WelcomeScreenData,
    buttonClick: (WelcomeButton) -> Unit,
    restrictedArea: Boolean
) {
    Box(
        modifier = Modifier
            .background(DesignTokens.appColors().surface)
            .clipToBounds()
    ) {
        val context = LocalContext.current
        // Video is a string resource id; with none, an empty URI is used and the placeholder image
        // stays until something plays.
        val videoUrl = screen.video?.let { context.resources.getString(it) } ?: ""
        // Remembered so recomposition keeps one player instead of building a new one each pass.
        val exoPlayer = remember {
            ExoPlayer.Builder(context).build()
        }
        // Set by the AndroidView factory below; the player listener reads it later to hide the
        // placeholder.
        var defaultImage: ImageView? = null

        // Keyed on the URL so the LaunchedEffect below reruns only when the video actually
        // changes.
        val mediaItem = remember(videoUrl) { MediaItem.fromUri(videoUrl) }
        LaunchedEffect(mediaItem) {
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
            exoPlayer.addListener(object : Player.Listener {
                // Hide the placeholder image once the video starts playing
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        defaultImage?.setGone()
                    }
                }
            })
        }
        // Keyed on Unit so the player is released once, when this screen leaves composition, not
        // on recomposition.
        DisposableEffect(Unit) { PlayerReleaseHandle(exoPlayer) }

        // The factory runs once per view. The placeholder is added after the video surface, so it
        // draws on top until playback starts.
        AndroidView(
            factory = { ctx ->
                val playerView = PlayerView(ctx)
                (exoPlayer as? View)?.alpha = 0f
                val imageView = ImageView(ctx)
                defaultImage = imageView
                imageView.setImageResource(screen.image ?: R.drawable.welcome_bg)
                defaultImage?.scaleType = ImageView.ScaleType.CENTER_CROP
                playerView.addView(defaultImage)
                playerView.player = exoPlayer
                playerView.hideController()
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                playerView.useController = false
                playerView.player?.volume = 0f
                playerView.player?.repeatMode = Player.REPEAT_MODE_ALL
                playerView
            },
            modifier = Modifier.matchParentSize()
        )
        // Drawn after the video so both gradients overlay it; each is a quarter of the screen
        // height.
        GradientBackground(Modifier.align(Alignment.BottomCenter))
        ReversedGradientBackground(Modifier.align(Alignment.TopCenter))

        // Insets padding keeps the content clear of the system bars while the video fills the area
        // behind them.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .statusBarsPadding()
                .align(Alignment.Center)
        ) {
            Box(
                modifier = Modifier
                    .then(DesignTokens.contentWidth())
                    .padding(horizontal = DesignTokens.dimens().horizontalPadding)
                    .defaultMinSize(minHeight = LocalConfiguration.current.screenHeightDp.dp * 0.25f)
                    .align(Alignment.TopCenter)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 32.dp)
                        .align(Alignment.BottomCenter)
                ) {
                    // Wider than Compact uses a 250x78 logo, otherwise 210x61; the height pair
                    // must change together.
                    val logoWidth = if (DesignTokens.widthSizeClass() > WindowWidthSizeClass.Compact) 250 else 210
                    val logoHeight = if (DesignTokens.widthSizeClass() > WindowWidthSizeClass.Compact) 78 else 61
                    val bitmap = DesignTokens.bitmap("LOGO_BRINEVO", logoWidth, logoHeight)
                    // If the bitmap cannot be produced, the logo is left out and the headline
                    // still shows.
                    if (bitmap != null) {
                        Icon(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "LOGO_EXEMPELBOLAGET",
                            modifier = Modifier.testTag("icon").align(Alignment.CenterHorizontally),
                            tint = Color.Unspecified
                        )
                    }
                    Text(
                        text = screen.headline,
                        modifier = Modifier
                            .testTag("headline")
                            .fillMaxWidth()
                            .padding(
                                start = DesignTokens.dimens().spacing,
                                top = 0.dp,
                                end = DesignTokens.dimens().spacing,
                                bottom = 0.dp
                            ),
                        color = DesignTokens.appColors().text,
                        fontSize = DesignTokens.dimens().headlineFontSize,
                        fontFamily = DesignTokens.fonts().headline,
                        textAlign = TextAlign.Center,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = DesignTokens.dimens().spacing)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom
            ) {
                // In a restricted area only a spinner is shown, with no buttons and no cookie
                // notice.
                if (restrictedArea) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(50.dp)
                            .padding(bottom = DesignTokens.dimens().spacing)
                            .align(Alignment.CenterHorizontally),
                        color = DesignTokens.appColors().text
                    )
                } else {
                    // Each button reports its own WelcomeButton value; the caller decides what
                    // happens next.
                    ActionButton(
                        text = "Skapa ett konto gratis",
                        onClick = { buttonClick(WelcomeButton.CREATE_ACCOUNT) },
                        modifier = Modifier.testTag("create_account"),
                        ButtonStyle.PRIMARY
                    )
                    ActionButton(
                        text = "Logga in",
                        onClick = { buttonClick(WelcomeButton.LOGIN) },
                        modifier = Modifier.testTag("login"),
                        ButtonStyle.SECONDARY,
                        true
                    )
                    ActionButton(
                        text = "Fortsätt utan att logga in",
                        onClick = { buttonClick(WelcomeButton.SKIP) },
                        modifier = Modifier.testTag("skip"),
                        ButtonStyle.GHOSTWHITE
                    )
                    Text(
                        text = "Exempelbolaget använder kakor/tekniker som är nödvändiga för att du ska kunna logga in i appen",
                        modifier = Modifier
                            .then(DesignTokens.contentWidth())
                            .padding(
                                start = DesignTokens.dimens().horizontalPadding,
                                top = DesignTokens.dimens().spacing,
                                end = DesignTokens.dimens().horizontalPadding,
                                bottom = 0.dp
                            )
                            .align(Alignment.CenterHorizontally),
                        color = DesignTokens.appColors().text,
                        fontSize = DesignTokens.dimens().smallFontSize,
                        fontFamily = DesignTokens.fonts().body,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                }
            }
        }
    }
}

@Composable
fun GradientBackground(
    modifier: Modifier
) {
    // The caller's modifier is appended last, so its alignment applies to the already sized
    // gradient box.
    Box(
        modifier = Modifier
            .height(LocalConfiguration.current.screenHeightDp.dp * 0.25f)
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, DesignTokens.appColors().background)))
            .then(modifier)
    )
}

@Composable
fun ReversedGradientBackground(
    modifier: Modifier) {
    // Same size as GradientBackground with the colours reversed, fading from the background colour
    // at the top.
    Box(
        modifier = Modifier
            .height(LocalConfiguration.current.screenHeightDp.dp * 0.25f)
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(DesignTokens.appColors().background, Color.Transparent)))
            .then(modifier)
    )
}

/** The welcome page inside the onboarding pager; a logged-in user sees a spinner, not the buttons. */
@Composable
fun showWelcomeScreen(
    screenState: OnboardingModel.Screen,
    onClick: (OnboardingModel.Action) -> Unit,
    showBack: Boolean
) {
    WelcomeScreen(screenState, onClick, restrictedArea = showBack)
}
