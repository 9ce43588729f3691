/*
 * Constraint lambda for a tag title: pinned to the parent's top, start and end, ending 16 dp above
 * the given reference's top, with its width stretched between the start and end links.
 */
package app.pushsettings

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Places the title column above the given reference, spanning the parent's width
class HeadlineConstraints(private val headline: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start, margin = 0.dp)
            top.linkTo(parent.top, margin = 0.dp)
            end.linkTo(parent.end, margin = 0.dp)
            bottom.linkTo(headline.top, margin = 16.dp)
            width = Dimension.fillToConstraints
        }
    }
}
