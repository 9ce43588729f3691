/*
 * Holds ready-made composable lambdas for the article history screen: the empty-state image, the
 * label of the clear-all button and a switch. They are kept as values so callers can hand them
 * over as content slots.
 */
package app.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.core.DesignTokens
import se.brinevo.launcher.R

object ArticleHistoryComposables {
    /**
     * The !! throws if the drawable cannot be loaded. The drawable is converted to a bitmap on
     * every composition.
     */
    val emptyIconContent: @Composable () -> Unit = {
        val context = LocalContext.current
        EmptyHistoryView(ContextCompat.getDrawable(context, R.drawable.ic_empty_article_history)!!.toBitmap())
    }

    val clearButtonContent: @Composable RowScope.() -> Unit = {
        Text("Ta bort alla", fontSize = 14.sp, color = DesignTokens.colors.buttonText, textAlign = TextAlign.Center)
    }

    /**
     * The switch gets an empty callback, so toggling it triggers nothing from here.
     */
    val toggleContent: @Composable () -> Unit = {
        HistorySwitch {  }
    }
}
