/*
 * Supplies the label for a Next button as reusable Compose row content: bold 16sp text in the
 * design system's font family, with letter spacing set to zero.
 */
package app.pushsettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.core.DesignTokens

object NextButtonContent {
    val content: @Composable() RowScope.() -> Unit = @Composable {
        Text(
            text = "Nästa",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DesignTokens.typography.fontFamily,
            letterSpacing = 0.sp
        )
    }
}
