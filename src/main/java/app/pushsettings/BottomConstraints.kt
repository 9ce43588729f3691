package app.pushsettings

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

// Pins the animation box to the bottom of its parent
class BottomConstraints : (ConstrainScope) -> Unit {
    /**
     * Stateless, so the single INSTANCE is shared by every row.
     */
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom, margin = 0.dp)
            start.linkTo(parent.start, margin = 0.dp)
            end.linkTo(parent.end, margin = 0.dp)
        }
    }

    companion object {
        val INSTANCE = BottomConstraints()
    }
}
