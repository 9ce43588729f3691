/*
 * Places a card inside a card group from the top and bottom layout values of a LayoutConfig card.
 * The private Card extensions read those values; on a null card each one compares null with an
 * enum and returns false. setCardMargins writes the outer spacing as padding on the parent view
 * and sets the corner radii and the card's width. setContentPadding sets the inner padding. The
 * apply* methods are thin entry points into these two. The card's layoutParams must already be
 * set, because setCardMargins writes its width.
 */
package se.brinevo.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.dimenToPixels
import app.extensions.getCompatColor
import app.ui.extensions.cardMargin
import app.ui.extensions.cardContentPadding
import app.ui.extensions.innerPadding
import app.ui.extensions.isCompactWidth
import app.ui.extensions.isExpandedWidth
import app.ui.extensions.resolvePadding
import app.ui.extensions.sidePadding
import app.ui.teaser.BorderRadius
import se.brinevo.api.gyarados.model.article.items.Card
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.launcher.R

open class ExpCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExpRoundableFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each helper accepts a null receiver and returns false for it.
     */
    private fun Card?.isArticleTop(): Boolean {
        return this?.top == Card.CardLayout.ARTICLE_START
    }

    private fun Card?.isBottomEnd(): Boolean {
        return this?.bottom == Card.CardLayout.END
    }

    private fun Card?.hasBottomEndOrMiddle(): Boolean {
        return this?.bottom == Card.CardLayout.END || this?.bottom == Card.CardLayout.MIDDLE_END
    }

    /**
     * NONE on either edge marks a standalone card, which skips all group styling.
     */
    private fun Card?.hasNoLayout(): Boolean {
        return this?.top == Card.CardLayout.NONE || this?.bottom == Card.CardLayout.NONE
    }

    private fun Card?.isStartTop(): Boolean {
        return this?.top == Card.CardLayout.START || this?.top == Card.CardLayout.ARTICLE_START
    }

    /**
     * True for START, MIDDLE_START and ARTICLE_START, the top values that open or continue a
     * group.
     */
    private fun Card?.isTopStartOrMiddle(): Boolean {
        return (this?.top == Card.CardLayout.START || this?.top == Card.CardLayout.MIDDLE_START) ||
                this?.top == Card.CardLayout.ARTICLE_START
    }

    /**
     * A standalone card keeps its current corners, gets parent padding only above and below, and
     * takes the parent's full width.
     */
    private fun applyStandaloneStyle(marginTop: Int, marginBottom: Int) {
        elevation = 0.0f
        (parent as? View)?.setBackgroundColor(context.getCompatColor(R.color.bg1))
        (parent as? View)?.setPadding(0, marginTop, 0, marginBottom)
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
    }

    fun setCardMargins(marginTop: Int = 0, marginBottom: Int = 0, layoutConfig: LayoutConfig? = null) {
        // A null config is not standalone, so it goes through the grouped path using the default
        // margins.
        if (layoutConfig?.card.hasNoLayout()) {
            applyStandaloneStyle(marginTop, marginBottom)
            return
        }

        (parent as? View)?.also {
            // The parent clips to its outline only when the card does not start or continue a
            // group at its top.
            it.clipToOutline = !layoutConfig?.card.isTopStartOrMiddle()
        }

        // An article-start card uses the standard card margin in place of the caller's marginTop.
        val topMargin = if (layoutConfig?.card.isArticleTop()) {
            context.cardMargin()
        } else {
            marginTop
        }

        // The expanded width class is checked before the compact one; any other width class falls
        // through to card_margin_compact.
        val marginStart = when {
            context.isExpandedWidth() -> context.dimenToPixels(R.dimen.card_margin_large)
            context.isCompactWidth() -> context.dimenToPixels(R.dimen.card_margin_medium)
            else -> context.dimenToPixels(R.dimen.card_margin_compact)
        }

        val bottomMargin = if (layoutConfig?.card.hasBottomEndOrMiddle()) {
            context.cardMargin()
        } else {
            marginBottom
        }

        val radius = 16

        // Only the top-left and bottom-right corners can be rounded, by 16dp each. For example,
        // top START with bottom END gives 16/0/16/0, and MIDDLE_START with MIDDLE_END gives square
        // corners.
        val radiusTopLeft = if (layoutConfig?.card.isStartTop()) radius else 0
        val radiusTopRight = 0
        val radiusBottomRight = if (layoutConfig?.card.isBottomEnd()) radius else 0
        val radiusBottomLeft = 0

        setRadius(
            BorderRadius(
                topLeft = radiusTopLeft,
                topRight = radiusTopRight,
                bottomRight = radiusBottomRight,
                bottomLeft = radiusBottomLeft
            )
        )

        (parent as? View)?.also {
            // The outer margins are applied as padding on the parent, so the parent's background
            // shows around the card.
            it.setPadding(marginStart, topMargin, marginStart, bottomMargin)
        }

        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.expanded_breakpoint)
        if (context.isExpandedWidth()) {
            // Centres the card on a width no wider than the breakpoint. For example, a 1000px
            // breakpoint with 40px side margins gives a 920px card.
            layoutParams.width = maxWidth - (marginStart * 2)
        } else {
            // In a ConstraintLayout a width of 0 means "match constraints" rather than a fixed
            // zero width.
            layoutParams.width = if (parent is ConstraintLayout) {
                0
            } else {
                FrameLayout.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun setContentPadding(
        paddingBottom: Int? = null,
        layoutConfig: LayoutConfig? = null,
        cardPadding: Int? = null
    ) {
        // A standalone card derives its side padding from cardPadding; grouped cards use the
        // shared inner padding.
        val sidePadding = if (layoutConfig?.card.hasNoLayout()) {
            context.resolvePadding(cardPadding)
        } else {
            context.innerPadding()
        }

        // Cards that open or continue a group at the top get side-sized top padding; all other
        // cards get none.
        val topPadding = if (layoutConfig?.card.isTopStartOrMiddle()) {
            context.sidePadding(true)
        } else {
            0
        }

        val bottomPadding = if (layoutConfig?.card.hasBottomEndOrMiddle()) {
            context.sidePadding(true)
        } else {
            // A card that does not end a group uses the caller's paddingBottom, or the standard
            // content padding when that is null.
            paddingBottom ?: context.cardContentPadding()
        }
        setPadding(sidePadding, topPadding, sidePadding, bottomPadding)
    }

    /**
     * Margins around the card, from its place in a card group ([layoutConfig]). A row laid out by
     * orientation only has no card group and gets the standard margins. [sideMargin] or
     * [horizontal] replace the side margins alone.
     */
    fun applyCardMargins(
        layoutConfig: LayoutConfig? = null,
        @Suppress("UNUSED_PARAMETER") orientation: Int? = null,
        sideMargin: Int? = null,
        horizontal: Int? = null,
    ) {
        // sideMargin wins over horizontal. Either one changes only the parent's left and right
        // padding and returns early, leaving the radius and width untouched.
        val side = sideMargin ?: horizontal
        if (side != null) {
            (parent as? View)?.let { it.setPadding(side, it.paddingTop, side, it.paddingBottom) }
            return
        }
        // The orientation argument is ignored, so this is setCardMargins with its default top and
        // bottom margins.
        setCardMargins(layoutConfig = layoutConfig)
    }

    /** Padding inside the card, from its place in a card group; see [setContentPadding]. */
    fun applyContentPadding(
        paddingBottom: Int? = null,
        layoutConfig: LayoutConfig? = null,
        @Suppress("UNUSED_PARAMETER") orientation: Int? = null,
    ) = setContentPadding(paddingBottom, layoutConfig)

    /**
     * Same as setContentPadding with the default bottom padding and card padding.
     */
    fun applyContentPadding(layoutConfig: LayoutConfig?) = setContentPadding(layoutConfig = layoutConfig)

    /**
     * Alias of applyCardMargins for a single config.
     */
    fun applyCardConfig(cardConfig: LayoutConfig?) = applyCardMargins(layoutConfig = cardConfig)

    /**
     * Alias of applyContentPadding for a single config.
     */
    fun applyCardStyle(config: LayoutConfig?) = applyContentPadding(layoutConfig = config)

    /**
     * The orientation is ignored, so this applies the default grouped margins, as setCardMargins
     * with no config does.
     */
    fun applyLayoutForOrientation(orientation: Int?) = applyCardMargins(orientation = orientation)

    /**
     * The orientation is ignored, so this applies the padding for a null config.
     */
    fun applyStyleForOrientation(orientation: Int?) = applyContentPadding(orientation = orientation)
}
