package theme

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.core.AppTheme
import app.core.DesignTokens
import app.ui.extensions.findActivity
import ui.teaser.HeadingText

/**
 * A full page in the app's theme: the page background, the title as the heading, then [content].
 * The window width class comes from the hosting activity (Compact when there is none, as in previews).
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun ExpScreen(@StringRes titleRes: Int, content: @Composable () -> Unit) {
    val activity = LocalContext.current.findActivity()
    val widthSizeClass = activity?.let { calculateWindowSizeClass(it).widthSizeClass } ?: WindowWidthSizeClass.Compact
    AppTheme(widthSizeClass) {
        Column(modifier = Modifier.fillMaxSize().background(DesignTokens.colors.background)) {
            HeadingText(
                text = stringResource(titleRes),
                modifier = Modifier.padding(horizontal = DesignTokens.dimensions.sideMargin),
            )
            content()
        }
    }
}
