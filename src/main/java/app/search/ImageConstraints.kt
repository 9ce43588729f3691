package app.search

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * ConstraintLayout constraints for a teaser's text column: spans the parent's height, starts at the
 * parent's start and ends 16dp before the start of the given reference, filling the width between.
 */
class ImageConstraints(
        private val textRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    /**
     * The end edge stops 16dp before the given reference's start. fillToConstraints makes the
     * width span from the parent's start to that point.
     */
    fun applyImageConstraints(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            end.linkTo(textRef.start, margin = 16.dp)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
        }
    }

    /**
     * Implementing the function type lets an instance be passed directly to constrainAs.
     */
    override fun invoke(scope: ConstrainScope) {
        applyImageConstraints(scope)
    }
}
