/*
 * Renders the reading-history screen in Jetpack Compose. ArticleHistoryContent shows either an
 * empty-state view or a paged LazyColumn. The list's first row is a clear-all button, followed by
 * one ArticleHistoryItemRow per loaded item. Each row places title and subtitle beside an optional
 * image with a video badge, with a footer of premium badge, elapsed-time label and delete and
 * share buttons. Every action is handed in as a callback, so none of these composables changes the
 * history itself.
 */
package app.history

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.paging.compose.LazyPagingItems

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.R

import app.core.DesignTokens

import app.extensions.getCompatColor
import ui.teaser.ImageFromUrl
import ui.teaser.PremiumBadge
import ui.teaser.Subtitle
import ui.teaser.Title

@Composable
internal fun EmptyHistoryView(bitmap: Bitmap?) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is only drawn when a bitmap was supplied; the text below is shown either way.
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "Tom läshistorik",
            )
        }
        Text(
            text = "Hoppsan, här var det tomt!",
            modifier = Modifier.padding(16.dp),
            color = DesignTokens.colors.text,
            fontSize = 18.sp
        )
    }
}

@Composable
internal fun DeleteAllHistoryButton(deleteAllArticleHistory: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End
    ) {
        // The callback is passed straight to the button, so a tap runs it immediately with no
        // confirmation step in this composable.
        TextButton(onClick = deleteAllArticleHistory) {
            Text(text = "Rensa allt")
        }
    }
    Divider(
        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
        color = DesignTokens.colors.divider,
        thickness = 1.dp
    )
}

@Composable
internal fun HistorySwitch(onCheckedChange: (Boolean) -> Unit) {
    // The checked flag starts false whenever this composable enters composition and is not read
    // from any stored setting. remember only keeps it across recompositions.
    val checkedState = remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Slå på din läshistorik för att snabbare hitta tillbaka till artiklar du har läst och tittat på.",
            modifier = Modifier
                .padding(horizontal = 36.dp, vertical = 8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            color = DesignTokens.colors.text,
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
        // Local state is updated before the value is forwarded so the switch redraws in its new
        // position even if the caller does nothing with the callback.
        Switch(
            checked = checkedState.value,
            onCheckedChange = {
                checkedState.value = it
                onCheckedChange(it)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = DesignTokens.colors.accent,
                uncheckedTrackColor = DesignTokens.colors.divider,
            ),
            modifier = Modifier.scale(1.5f)
        )
    }
}

@Composable
internal fun ArticleHistoryContent(
    articleHistoryList: LazyPagingItems<ArticleHistoryItem>,
    npPremium: Boolean = false,
    onClick: (ArticleHistoryItem) -> Unit,
    deleteAllArticleHistory: () -> Unit,
    deleteOneArticleHistory: (ArticleHistoryItem) -> Unit,
    shareArticleHistoryItem: (ArticleHistoryItem) -> Unit,
) {
    val listState = rememberLazyListState()
    // The premium bitmap is obtained once here and handed to every row instead of being loaded
    // inside each row.
    val premiumBitmap = DesignTokens.loadSvgBitmap("premium@100")
    val emptyBitmap = DesignTokens.loadSvgBitmap("empty_search")
    // itemCount only counts what the pager currently knows about, so a count of 0 shows the empty
    // view until items arrive and the list replaces it.
    if (articleHistoryList.itemCount == 0) {
        EmptyHistoryView(emptyBitmap)
    } else {
        // The nested-scroll interop connection lets this list share scroll events with a
        // View-based parent that hosts the Compose content.
        LazyColumn(
            modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The clear-all button is the list's first item, so it scrolls away with the content
            // instead of staying pinned.
            item {
                DeleteAllHistoryButton(deleteAllArticleHistory)
            }
            // Indexing LazyPagingItems can trigger loading of further pages. A null entry, such as
            // a placeholder not yet loaded, draws nothing for that index.
            items(articleHistoryList.itemCount) { index ->
                articleHistoryList[index]?.let { item ->
                    ArticleHistoryItemRow(
                        item = item,
                        premiumBitmap = premiumBitmap,
                        npPremium = npPremium,
                        onClick = onClick,
                        deleteOneArticleHistory = deleteOneArticleHistory,
                        shareArticleHistoryItem = shareArticleHistoryItem
                    )
                }
            }
        }
    }
}

@Composable
internal fun ArticleHistoryItemRow(
    item: ArticleHistoryItem,
    premiumBitmap: Bitmap?,
    npPremium: Boolean,
    onClick: (ArticleHistoryItem) -> Unit,
    deleteOneArticleHistory: (ArticleHistoryItem) -> Unit,
    shareArticleHistoryItem: (ArticleHistoryItem) -> Unit
) {
    // The whole column, footer included, is clickable for opening the item. Its width is capped by
    // a dimension resource so rows do not stretch on wide screens.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
            .widthIn(min = 0.dp, max = dimensionResource(id = R.dimen.compose_teaser_max_width))
            .clickable { onClick(item) }
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (textColumn, imageBox) = createRefs()

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(textColumn) {
                        start.linkTo(parent.start)
                        // The text stops 16 dp before the image, or at the parent end when there
                        // is no image, and fills the remaining width.
                        if (item.image != null) {
                            end.linkTo(imageBox.start, margin = 16.dp)
                        } else {
                            end.linkTo(parent.end)
                        }
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }
            ) {
                Title(item.title)
                // trim removes surrounding whitespace and toString turns the trimmed value into
                // the String that Subtitle receives.
                item.subtitle?.let {
                    Subtitle(it.trim().toString())
                }
            }

            if (item.image != null) {
                // The stored image is already a full url.
                val imageUrl = item.image
                // The image box takes a third of the row's width. Its top and bottom are linked to
                // the parent with fillToConstraints, so its height follows the row rather than the
                // image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.33f)
                        .constrainAs(imageBox) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                        }
                ) {
                    ImageFromUrl(imageUrl)
                    // The video badge sits inside the image branch, so a video item without an
                    // image shows no badge.
                    if (item.isVideo) {
                        Box(
                            modifier = Modifier
                                .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                                .align(Alignment.BottomStart)
                        ) {
                            WebTvBadge(WebTvLink(item.contentUrl, false, item.videoDuration))
                        }
                    }
                }
            }
        }

        // The footer has a fixed 26 dp height, with badge and time pushed to the left and the two
        // action buttons to the right by SpaceBetween.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(26.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                if (item.isPremium) {
                    PremiumBadge(premiumBitmap)
                }
                // The current time is read during composition, so the label does not advance on
                // its own. It only changes when the row recomposes.
                ElapsedTimeLabel(
                    timestamp = item.timestamp,
                    currentTimeMillis = System.currentTimeMillis()
                )
            }
            Row(verticalAlignment = Alignment.Bottom) {
                ActionIconButton(
                    onClick = { deleteOneArticleHistory(item) },
                    color = DesignTokens.colors.text,
                    icon = R.drawable.ic_delete,
                    text = "Ta bort"
                )
                ActionIconButton(
                    onClick = { shareArticleHistoryItem(item) },
                    color = DesignTokens.colors.accent,
                    icon = R.drawable.ic_share_thin,
                    text = "Dela"
                )
            }
        }

        // This divider takes its color from an Android color resource through the context, unlike
        // the clear-all divider, which uses DesignTokens.
        Divider(
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            color = Color(LocalContext.current.getCompatColor(R.color.line1)),
            thickness = 1.dp
        )
    }
}

@Composable
internal fun ActionIconButton(
    onClick: () -> Unit,
    color: Color,
    icon: Int,
    text: String
) {
    // The icon and label share one IconButton, so tapping either the icon or the text runs
    // onClick.
    IconButton(onClick = onClick) {
        Row(
            modifier = Modifier.padding(start = 18.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = color
            )
            Text(
                text = text,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
internal fun ElapsedTimeLabel(
    timestamp: Long,
    currentTimeMillis: Long
) {
    // Integer division truncates to whole seconds, for example 59,999 ms gives 59. A timestamp
    // later than now gives a negative value, which falls into the first branch.
    val diffSec: Long = (currentTimeMillis - timestamp) / 1000
    var elapsedTime: String

    // "2s sedan"
    when {
        diffSec < 60 -> {
            elapsedTime = "${diffSec.toInt()}s sedan"
        }

        diffSec < 3600 -> {
            // Minutes are rounded, not truncated: 150 s gives 2.5 and shows 3 min, and 3599 s
            // gives 59.98 and shows 60 min.
            val diffMin = diffSec.toDouble() / 60
            elapsedTime = "${diffMin.roundToInt()} min sedan"
        }

        diffSec < 86400 -> {
            // Hours are rounded the same way: 5400 s gives 1.5 and shows 2 tim, and 86399 s can
            // show 24 tim.
            val diffTim = diffSec.toDouble() / 3600
            elapsedTime = "${diffTim.roundToInt()} tim sedan"
        }

        // This branch covers 86400 to 172799 seconds. It is measured in elapsed time, not calendar
        // days, so something read late yesterday evening can still show hours.
        diffSec < 172800 -> {
            elapsedTime = "Igår"
        }

        // This branch covers 172800 to 259199 seconds, the third 24-hour span back.
        diffSec < 259200 -> {
            elapsedTime = "I förrgår"
        }

        else -> {
            // From three days on, an absolute date is shown with day, full Swedish month name and
            // year, formatted in the device's default time zone.
            val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale("sv"))
            elapsedTime = dateFormat.format(Date(timestamp))
        }
    }

    // uppercase in Kotlin is locale-invariant, so "min sedan" becomes "MIN SEDAN" and the Swedish
    // month name is capitalised the same way.
    Text(
        text = elapsedTime.uppercase(),
        modifier = Modifier
            .padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 0.dp),
        color = DesignTokens.colors.text,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal
    )
}

/**
 * The video pill on a teaser image: a play icon with "LIVE" for live video, otherwise the
 * duration when there is one.
 */
@Composable
internal fun WebTvBadge(link: WebTvLink) {
    // isLive is compared with true, so a null flag counts as not live. durationFormatted may
    // itself be null.
    val label = if (link.isLive == true) "LIVE" else link.durationFormatted
    Row(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier.size(12.dp)
        )
        // With no label, the pill shows only the play icon.
        label?.let {
            Text(text = it, color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp))
        }
    }
}
