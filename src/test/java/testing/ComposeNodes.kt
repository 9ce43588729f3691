package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The texts a ComposeView shows, read from its semantics tree after a few frames. */
fun View.composeTexts(): List<String> = composeNodes().mapNotNull { node ->
    node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
}

/** Clicks the nearest clickable node at or above the node showing [text], as a tap on it would. */
fun View.clickComposeText(text: String) =
    clickCompose { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }

/** Clicks the nearest clickable node at or above the first node that matches. */
fun View.clickCompose(which: (SemanticsNode) -> Boolean) {
    var node: SemanticsNode? = composeNodes().first(which)
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Runs frames until [done] holds for the ComposeView's texts (5 s at most). */
fun View.waitForCompose(done: (List<String>) -> Boolean) =
    waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); done(composeTexts()) }

private fun View.composeOwner(): ViewRootForTest? =
    this as? ViewRootForTest ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).composeOwner() } }

private fun View.composeNodes(): List<SemanticsNode> {
    val root = (composeOwner() ?: return emptyList()).semanticsOwner.unmergedRootSemanticsNode
    return generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
}
