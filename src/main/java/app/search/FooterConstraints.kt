package app.search

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * ConstraintLayout constraints pinning a teaser's image to the parent's top, end and bottom,
 * filling the height between.
 */
object FooterConstraints : (ConstrainScope) -> Unit {
    /**
     * No start link, so horizontal position comes from the end edge. The height spans the parent
     * top to bottom.
     */
    fun applyFooterConstraints(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
        }
    }

    /**
     * Lets the object be passed directly to constrainAs.
     */
    override fun invoke(scope: ConstrainScope) {
        applyFooterConstraints(scope)
    }
}
