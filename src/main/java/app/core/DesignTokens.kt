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
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.extensions.svgToPictureDrawable
import app.ui.extensions.findSvgAsset
import app.window.WindowSizeClass
import se.brinevo.api.gyarados.model.common.Dimension
import se.brinevo.launcher.R

/**
 * Every accessor here reads a composition local, so it can only be used during composition.
 */
internal object DesignTokens {
    val appColors: ExpColors
        @Composable
        get() = ContentBinding.LocalColors.current

    val spacing: AppDimensions
        @Composable
        get() = ContentBinding.LocalDimensions.current

    val shapes: FontSet
        @Composable
        get() = ContentBinding.LocalFonts.current

    val textStyles: ExpTextStyles
        @Composable
        get() = ContentBinding.LocalTextStyles.current

    // Over pictures the default palette is used instead of the current one
    @Composable
    fun tintedTextStyle(onlyPicture: Boolean = false): ButtonColors =
        ButtonDefaults.buttonColors(
            backgroundColor = if (onlyPicture) ExpColors().overlay else ContentBinding.LocalColors.current.bg,
            contentColor = if (onlyPicture) ExpColors().primaryText else ContentBinding.LocalColors.current.fg,
        )

    /**
     * remember keeps one transition instance across recompositions. It has the same 300 ms
     * center-anchored spec as exitTransition, so the two mirror each other.
     */
    val enterTransition: EnterTransition
        @Composable
        get() =
            remember {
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

    val currentSizeClass: WindowSizeClass
        @Composable
        get() = ContentBinding.LocalWindowSize.current.sizeClass

    @Composable
    fun loadSvgBitmap(
        name: String?,
        widthDp: Int? = null,
        heightDp: Int? = null,
    ): Bitmap? {
        // Previews have no remote config, so the bundled logo is shown instead
        if (LocalInspectionMode.current) return loadLogoBitmap(LocalContext.current)

        val density = LocalContext.current.resources.displayMetrics.density

        // Returns null when any step is absent: no config, assets or svgs, no asset matching the
        // name and theme, no svg body, or no drawable.
        return ContentBinding.LocalExpContent.current.expConfig
            ?.assets
            ?.svgs
            ?.findSvgAsset(name, isSystemInDarkTheme())
            ?.let { asset ->
                asset.svg?.svgToPictureDrawable(
                    density = density,
                    widthDp = widthDp ?: asset.width,
                    heightDp = heightDp ?: asset.height,
                )?.let { it.toBitmap() }
            }
    }

    /**
     * This is not composable, so it can be called outside composition. Returns null when the
     * drawable cannot be resolved.
     */
    fun loadLogoBitmap(context: Context): Bitmap? = AppCompatResources.getDrawable(context, R.drawable.ic_exp_getinge)?.toBitmap()

    @Composable
    fun loadResponsiveSvgBitmap(
        name: String?,
        sizeInCompact: Dimension,
        sizeOverCompact: Dimension,
    ) : Bitmap? {
        // Previews have no remote config, so the bundled logo is shown instead
        if (LocalInspectionMode.current) return loadLogoBitmap(LocalContext.current)

        val density = LocalContext.current.resources.displayMetrics.density

        // Only COMPACT uses sizeInCompact. Every larger class uses sizeOverCompact.
        return ContentBinding.LocalExpContent.current.expConfig
            ?.assets
            ?.svgs
            ?.findSvgAsset(name, isSystemInDarkTheme())
            ?.let { asset ->
                val dimensions = if (currentSizeClass > WindowSizeClass.COMPACT) sizeOverCompact else sizeInCompact
                asset.svg?.svgToPictureDrawable(
                    density = density,
                    widthDp = dimensions.width,
                    heightDp = dimensions.height,
                )?.let { it.toBitmap() }
            }
    }

    /**
     * The background is fixed white in both themes. Only the content colour comes from the current
     * palette.
     */
    val titleTextStyle: ButtonColors
        @Composable
        get() =
            ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = ContentBinding.LocalColors.current.accent,
            )

    val bodyTextStyle: ButtonColors
        @Composable
        get() =
            ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = ContentBinding.LocalColors.current.primaryText,
            )

    /**
     * This is the outlined variant. The background stays white regardless of theme, while the
     * content follows the current palette.
     */
    val labelTextStyle: ButtonColors
        @Composable
        get() =
            ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.White,
                contentColor = ContentBinding.LocalColors.current.accent,
            )

    val captionTextStyle: ButtonColors
        @Composable
        get() =
            ButtonDefaults.buttonColors(
                backgroundColor = ContentBinding.LocalColors.current.buttonBackground,
                contentColor = ContentBinding.LocalColors.current.buttonContent,
            )

    val tabletModifier: Modifier
        @Composable
        get() =
            Modifier.run {
                // Only TABLET is narrowed to 840dp. Every other class fills the available width.
                if (currentSizeClass == WindowSizeClass.TABLET) {
                    width(840.dp)
                } else {
                    fillMaxWidth()
                }
            }

    val compactModifier: Modifier
        @Composable
        get() =
            Modifier.run {
                // Every class above COMPACT gets the fixed 300dp width. tabletModifier narrows
                // only on TABLET exactly.
                if (currentSizeClass > WindowSizeClass.COMPACT) {
                    width(300.dp)
                } else {
                    fillMaxWidth()
                }
            }

    @Composable
    fun scaleFactor(
        compact: Int,
        tablet: Int,
    ): Float =
        when {
            // Above COMPACT, returns the tablet-to-compact ratio. For example, compact 40 and
            // tablet 60 give 1.5. A compact of 0 gives Infinity, or NaN when tablet is also 0.
            currentSizeClass > WindowSizeClass.COMPACT -> tablet.toFloat() / compact.toFloat()
            else -> 1f
        }
}
