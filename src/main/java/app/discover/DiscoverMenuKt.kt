/*
 * Renders a scrollable discover menu as nested, collapsible rows in Compose. discoverMenu reserves
 * a fixed gap at the top, then draws one discoverSection per menu entry, and each section draws a
 * heading and one discoverListItem per link. A row whose MenuItem has a link navigates when
 * clicked; otherwise the click toggles a remembered expanded flag, and an expanded row draws its
 * child links recursively one level deeper. The level number picks the background, indent,
 * padding, alignment and text color through the helpers at the end of the file, while the expanded
 * flag picks bold text, the chevron's rotation and whether a divider is drawn.
 */
package app.discover

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AppTheme
import app.core.DesignTokens
import coil.compose.rememberAsyncImagePainter
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.menu.Menu
import se.brinevo.api.menu.MenuItem
import se.brinevo.api.menu.MenuSection
import ui.teaser.Divider
import ui.teaser.HeadingText

/**
 * Recursive: each expanded row composes its children with level + 1. isFirst and isLast only
 * change the accent bar, which is drawn only at level 3.
 */
@Composable
fun discoverListItem(
    discoverListItem: MenuItem,
    navigateToLink: (StandardLink, BnEngagement?) -> Unit,
    isFirst: Boolean = false,
    isLast: Boolean = false,
    level: Int = 1
) {
    // The right asset becomes the chevron bitmap, and chevronIcon draws nothing when this is null.
    val loaded = DesignTokens.loadSvgBitmap(discoverListItem.rightAssetIdentifier)
    // Each row keeps its own expanded flag, which starts false. Because it uses remember, the flag
    // lives only as long as this row stays in the composition.
    val subLevelIsExpanded = remember { mutableStateOf(false) }
    val bn = discoverListItem.tracking
    Row(
        modifier = Modifier
            .pillBackground(level, isSubLevelExpanded(subLevelIsExpanded))
            .fillMaxWidth()
            .height(DesignTokens.dimensions.rowHeight)
            .clickable { onDiscoverItemClick(discoverListItem, navigateToLink, bn, subLevelIsExpanded) },
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier
                .then(DesignTokens.compactModifier)
                .levelIndent(level)
                .testTag(discoverListItem.label + "_" + level),
            horizontalArrangement = levelAlignment(level),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inside the first and last third-level siblings, the 8dp padding is applied before
            // the background. The bar therefore starts 8dp below the top of the first row and ends
            // 8dp above the bottom of the last, so it runs unbroken through the middle rows.
            if (level == 3) {
                // Vertical accent bar in front of third-level items
                Spacer(
                    Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .padding(top = if (isFirst) 8.dp else 0.dp, bottom = (if (isLast) 8 else 0).dp)
                        .background(DesignTokens.colors.accent)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                val leftId = discoverListItem.leftAssetIdentifier
                if (leftId != null) {
                    // The asset identifier serves as both the content description and the test
                    // tag.
                    Icon(
                        painter = rememberAsyncImagePainter(DesignTokens.loadSvgBitmap(leftId)),
                        contentDescription = leftId,
                        modifier = Modifier.padding(end = 16.dp).testTag(leftId),
                        tint = Color.Unspecified
                    )
                }
                Text(
                    text = discoverListItem.label,
                    modifier = Modifier.levelPadding(level),
                    color = levelTextColor(level, isSubLevelExpanded(subLevelIsExpanded)),
                    fontSize = DesignTokens.dimensions.labelFontSize,
                    fontFamily = if (isSubLevelExpanded(subLevelIsExpanded)) {
                        DesignTokens.fonts.interBold
                    } else {
                        DesignTokens.fonts.inter
                    },
                    letterSpacing = 0.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // White is used only for an expanded top-level row, which pillBackground fills with
            // the accent color; every other row follows the system theme.
            val chevronColor = if (isSubLevelExpanded(subLevelIsExpanded) && level == 1) {
                Color.White
            } else if (isSystemInDarkTheme()) {
                DesignTokens.colors.iconOnDark
            } else {
                DesignTokens.colors.iconOnLight
            }
            chevronIcon(discoverListItem.links, loaded, chevronColor, isSubLevelExpanded(subLevelIsExpanded))
        }
    }
    AnimatedVisibility(
        visible = isSubLevelExpanded(subLevelIsExpanded),
        enter = DesignTokens.enterTransition,
        exit = DesignTokens.exitTransition
    ) {
        Column {
            // isFirst and isLast come from == comparisons, so MenuItem equality decides them. With
            // a single child, both flags are true.
            discoverListItem.links?.forEach {
                discoverListItem(
                    it,
                    navigateToLink,
                    discoverListItem.links?.firstOrNull() == it,
                    discoverListItem.links?.lastOrNull() == it,
                    level + 1
                )
            }
        }
    }
    // The divider appears only under collapsed top-level rows, so an open group and its children
    // are not split from one another.
    if (!isSubLevelExpanded(subLevelIsExpanded) && level == 1) {
        Divider()
    }
}

/**
 * Reading state.value here during composition subscribes the caller, so a toggle recomposes each
 * place that reads it.
 */
private fun isSubLevelExpanded(state: MutableState<Boolean>) = state.value

private fun setSubLevelExpanded(state: MutableState<Boolean>, expanded: Boolean) {
    state.value = expanded
}

/**
 * A link always takes priority. The expanded flag flips only when item.link is null, so an item
 * that has both a link and children can never expand.
 */
private fun onDiscoverItemClick(
    item: MenuItem,
    navigateToLink: (StandardLink, BnEngagement?) -> Unit,
    tracking: BnEngagement?,
    subLevelIsExpanded: MutableState<Boolean>
) {
    item.link?.let {
        navigateToLink(it, tracking)
    } ?: setSubLevelExpanded(subLevelIsExpanded, !isSubLevelExpanded(subLevelIsExpanded))
}

@Composable
fun discoverSection(
    discoverList: MenuSection,
    navigateToLink: (StandardLink, BnEngagement?) -> Unit
) {
    HeadingText(
        discoverList.listLabel,
        DesignTokens.compactModifier
            .padding(horizontal = DesignTokens.dimensions.horizontalMargin)
            .fillMaxSize()
    )
    // Section rows use the default level 1, which makes them the top-level, dividable pills.
    discoverList.links.forEach {
        discoverListItem(it, navigateToLink)
    }
}

@Composable
fun chevronIcon(link: List<MenuItem>?, bitmap: Bitmap?, color: Color, isExpanded: Boolean) {
    // The chevron appears only when there is a bitmap and at least one child. A leaf row or a
    // missing asset shows none.
    if (bitmap != null && !link.isNullOrEmpty()) {
        // The collapsed rotation is 90 and the expanded rotation is -90, so each toggle animates a
        // 180-degree turn over 300ms at constant speed.
        val rotation by animateFloatAsState(
            targetValue = if (isExpanded) -90f else 90f,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
            label = ""
        )
        Icon(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Chevron",
            modifier = Modifier.rotate(rotation).scale(DesignTokens.iconScale(24, 32)),
            tint = color
        )
    }
}

@Composable
fun discoverMenu(menu: Menu, onLinkClick: (StandardLink, BnEngagement?) -> Unit, windowSizeClass: WindowWidthSizeClass) {
    val scrollState = rememberScrollState()
    // The 56dp bottom padding is applied outside verticalScroll, so the scrolled content always
    // stops 56dp above the bottom edge.
    val modifier = Modifier
        .padding(bottom = 56.dp)
        .verticalScroll(scrollState, enabled = true)
        .fillMaxSize()
    AppTheme(windowSizeClass) {
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            // Empty row reserving space above the sections
            Row(modifier = Modifier.height(116.dp)) {
            }
            menu.items.forEach {
                discoverSection(it, onLinkClick)
            }
        }
    }
}

/**
 * At level 1, only the bottom corners are rounded (6dp), and the accent fill appears only when
 * expanded. Level 2 always gets surfaceVariant. Level 3 and deeper get no fill.
 */
fun Modifier.pillBackground(level: Int, expanded: Boolean): Modifier = composed {
    when (level) {
        1 -> clip(RoundedCornerShape(bottomEnd = 6.dp, bottomStart = 6.dp))
            .background(if (expanded) DesignTokens.colors.accent else Color.Unspecified)
        2 -> background(DesignTokens.colors.surfaceVariant)
        else -> background(Color.Unspecified)
    }
}

/**
 * Level 3 labels get innerMargin on both sides; all other levels get only 8dp at the end.
 */
fun Modifier.levelPadding(level: Int): Modifier = composed {
    when (level) {
        3 -> padding(horizontal = DesignTokens.dimensions.innerMargin)
        else -> padding(end = 8.dp)
    }
}

@Composable
fun levelTextColor(level: Int, expanded: Boolean): Color =
    when (level) {
        // White text matches the accent fill of an expanded level-1 pill; every other case uses
        // primaryText.
        1 -> if (expanded) Color.White else DesignTokens.colors.primaryText
        else -> DesignTokens.colors.primaryText
    }

/**
 * Indent grows with depth. Level 1 pads horizontalMargin on both sides. Level 2 starts at
 * horizontalMargin + innerMargin: with 16dp and 8dp that gives a 24dp start and a 16dp end. Level
 * 3 and deeper keep the same start but have no end padding and no fillMaxHeight.
 */
fun Modifier.levelIndent(level: Int): Modifier = composed {
    when (level) {
        1 -> padding(horizontal = DesignTokens.dimensions.horizontalMargin).fillMaxHeight()
        2 -> padding(
            start = DesignTokens.dimensions.horizontalMargin + DesignTokens.dimensions.innerMargin,
            end = DesignTokens.dimensions.horizontalMargin
        ).fillMaxHeight()

        else -> padding(start = DesignTokens.dimensions.horizontalMargin + DesignTokens.dimensions.innerMargin)
    }
}

/**
 * Only level 3 lays out its content from the start; levels 1, 2 and anything deeper use
 * Arrangement.End.
 */
fun levelAlignment(level: Int): Arrangement.Horizontal =
    if (level == 3) {
        Arrangement.Start
    } else {
        Arrangement.End
    }
