/*
 * Supplies the app's Compose design tokens. AppTheme installs colours, dimensions, fonts, text
 * styles and the window width class as static composition locals, and DesignTokens reads them back
 * in any composable below it. On top of these, DesignTokens builds shared transitions, button
 * colour sets and width modifiers that branch on the window width class. It also renders SVG
 * assets from the remote config, fetched through Koin, into bitmaps scaled by screen density.
 * Readers outside AppTheme get freshly built default tokens and a compact width.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.extensions.svgToPictureDrawable
import app.ui.extensions.findSvgAsset
import org.koin.java.KoinJavaComponent
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.launcher.R

/**
 * These defaults apply only when no AppTheme is above the reader. Because the locals are static, a
 * newly provided value recomposes the whole subtree rather than tracking individual reads.
 */
private val LocalColors = staticCompositionLocalOf { ExpColors() }
private val LocalDimensions = staticCompositionLocalOf { AppDimensions() }
private val LocalFonts = staticCompositionLocalOf { Fonts() }
private val LocalTextStyles = staticCompositionLocalOf { ExpTextStyles() }
private val LocalWindowSize = staticCompositionLocalOf { WindowWidthSizeClass.Compact }

/**
 * The app's Compose theme: provides the design tokens (read through [DesignTokens]) and the
 * window width class of the screen to [content].
 */
@Composable
fun AppTheme(windowSizeClass: WindowWidthSizeClass, content: @Composable () -> Unit) {
    // Each recomposition of AppTheme constructs new token instances for the four token locals.
    CompositionLocalProvider(
        LocalColors provides ExpColors(),
        LocalDimensions provides AppDimensions(),
        LocalFonts provides Fonts(),
        LocalTextStyles provides ExpTextStyles(),
        LocalWindowSize provides windowSizeClass,
    ) {
        // MaterialTheme gets no colours or typography here, so Material components keep Material
        // defaults unless given token values explicitly, as the button colour helpers below do.
        MaterialTheme(content = content)
    }
}

internal object DesignTokens {
    val colors: ExpColors
        @Composable
        get() = LocalColors.current

    val dimensions: AppDimensions
        @Composable
        get() = LocalDimensions.current

    val fonts: Fonts
        @Composable
        get() = LocalFonts.current

    val typography: ExpTextStyles
        @Composable
        get() = LocalTextStyles.current

    val enterTransition: EnterTransition
        @Composable
        get() =
            remember {
                // remember has no keys, so each call site builds this 300 ms transition once and
                // reuses it for the life of its composition.
                expandVertically(
                    animationSpec = tween(300, easing = LinearOutSlowInEasing),
                    expandFrom = Alignment.CenterVertically,
                )
            }

    val exitTransition: ExitTransition
        @Composable get() =
            remember {
                shrinkVertically(
                    animationSpec = tween(300, easing = LinearOutSlowInEasing),
                    shrinkTowards = Alignment.CenterVertically,
                )
            }

    val windowWidthSizeClass: WindowWidthSizeClass
        @Composable
        get() = LocalWindowSize.current

    /** The remote config's svg assets, absent in previews and before the config is loaded. */
    private fun expConfig(): ExpConfig? = KoinJavaComponent.getOrNull(ExpConfig::class.java)

    /**
     * The dark-theme flag is passed to the asset lookup. Explicit widthDp and heightDp override
     * the asset's own size, and the screen density is passed as the scale. The result is null when
     * the config, the named asset or its svg is absent. Nothing is remembered, so the bitmap is
     * rendered again on each recomposition of the caller.
     */
    @Composable
    fun loadSvgBitmap(
        name: String?,
        widthDp: Int? = null,
        heightDp: Int? = null,
    ): Bitmap? {
        // Previews have no remote config, so the bundled logo is shown instead
        if (LocalInspectionMode.current) return loadLogoBitmap(LocalContext.current)

        val density = LocalContext.current.resources.displayMetrics.density

        return expConfig()
            ?.assets
            ?.svgs
            ?.findSvgAsset(name, isSystemInDarkTheme())
            ?.let { asset ->
                asset.svg?.svgToPictureDrawable(
                    scale = density,
                    width = widthDp ?: asset.width,
                    height = heightDp ?: asset.height,
                )?.let { it.toBitmap() }
            }
    }

    /**
     * Null when the bundled drawable cannot be resolved for the given context.
     */
    fun loadLogoBitmap(context: Context): Bitmap? = AppCompatResources.getDrawable(context, R.drawable.ic_exp_getinge)?.toBitmap()

    /**
     * Unlike loadSvgBitmap, the asset's own width and height are never used. The size comes
     * entirely from the caller's two dimensions, chosen by window width class.
     */
    @Composable
    fun loadResponsiveSvgBitmap(
        name: String?,
        sizeInCompact: Dimension,
        sizeOverCompact: Dimension,
    ) : Bitmap? {
        // Previews have no remote config, so the bundled logo is shown instead
        if (LocalInspectionMode.current) return loadLogoBitmap(LocalContext.current)

        val density = LocalContext.current.resources.displayMetrics.density

        return expConfig()
            ?.assets
            ?.svgs
            ?.findSvgAsset(name, isSystemInDarkTheme())
            ?.let { asset ->
                val dimensions = if (windowWidthSizeClass > WindowWidthSizeClass.Compact) sizeOverCompact else sizeInCompact
                asset.svg?.svgToPictureDrawable(
                    scale = density,
                    width = dimensions.width,
                    height = dimensions.height,
                )?.let { it.toBitmap() }
            }
    }

    /**
     * Only the enabled colours are set. Disabled colours stay at the ButtonDefaults values.
     */
    @Composable
    fun primaryButtonColors(): ButtonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = colors.buttonPrimaryBgEnabled,
            contentColor = colors.buttonPrimaryTextEnabled,
        )

    /** Disabled, the button keeps its colours but at reduced opacity. */
    @Composable
    fun secondaryButtonColors(isEnabled: Boolean = true): ButtonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = if (isEnabled) colors.buttonSecondaryBgEnabled else colors.buttonSecondaryBgEnabled.copy(alpha = 0.5f),
            contentColor = if (isEnabled) colors.buttonSecondaryTextEnabled else colors.buttonSecondaryTextEnabled.copy(alpha = 0.5f),
        )

    /** Outlined: white background, brand-coloured text (the border is drawn by the caller). */
    @Composable
    fun tertiaryButtonColors(): ButtonColors =
        ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.White,
            contentColor = colors.brand,
        )

    /**
     * The transparent background lets the parent show through, leaving blue text as the only
     * visible part.
     */
    @Composable
    fun ghostButtonColors(): ButtonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = colors.textBlue,
        )

    /** For buttons over pictures or dark backgrounds. */
    @Composable
    fun ghostWhiteButtonColors(): ButtonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = colors.textLight1,
        )

    /**
     * This is a plain value rather than a composable getter, so one 4dp clip is shared by every
     * caller and ignores the width class.
     */
    val roundedModifier: Modifier = Modifier.clip(RoundedCornerShape(4.dp))

    val contentModifier: Modifier
        @Composable
        get() =
            Modifier.run {
                // Only the expanded (tablet) width is narrowed to 840dp. Every other class fills the available width.
                if (windowWidthSizeClass == WindowWidthSizeClass.Expanded) {
                    width(840.dp)
                } else {
                    fillMaxWidth()
                }
            }

    val compactModifier: Modifier
        @Composable
        get() =
            Modifier.run {
                // Every class above compact gets the fixed 300dp width. contentModifier narrows
                // only on the expanded width.
                if (windowWidthSizeClass > WindowWidthSizeClass.Compact) {
                    width(300.dp)
                } else {
                    fillMaxWidth()
                }
            }

    /**
     * The result is the tablet-to-compact size ratio above compact, for example compact 24 and
     * tablet 32 give about 1.333f, and exactly 1f on compact. A zero compact uses float division,
     * so it yields infinity or NaN rather than throwing.
     */
    @Composable
    fun iconScale(
        compact: Int,
        tablet: Int,
    ): Float =
        when {
            windowWidthSizeClass > WindowWidthSizeClass.Compact -> tablet.toFloat() / compact.toFloat()
            else -> 1f
        }
}
