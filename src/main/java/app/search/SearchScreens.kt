/*
 * Builds the search results UI from a paged flow whose first item carries the search settings and
 * whose other items may be teasers. SearchResultsScreen collects the flow and switches on the
 * refresh load state to drive the spinner, list-height and keyboard callbacks and the error
 * content. It then shows either NoSearchResults, when the settings carry an empty text, or a
 * LazyColumn filled by searchHitsLazyList, which hands each index to SearchHitItem and from there
 * to TagPageTeaserItem. TagPageTeaserItem places its text column and image box in a
 * ConstraintLayout with ImageConstraints and FooterConstraints. svgAssetDrawable turns the
 * settings' SvgAsset into the empty-state illustration.
 */
package app.search

import android.graphics.Bitmap
import android.graphics.drawable.PictureDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.bridge.NavigationEvents
import app.core.DesignTokens
import app.ui.extensions.imageUrl
import app.ui.extensions.toArticleLink
import coil.compose.rememberAsyncImagePainter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.launcher.R
import app.extensions.svgToPictureDrawable
import ui.teaser.DateLabel
import ui.teaser.ImageFromUrl
import ui.teaser.PlayLinkIcon
import ui.teaser.PremiumBadge
import ui.teaser.Subtitle
import ui.teaser.Title
import ui.teaser.WingLabel
import ui.teaser.maxTeaserWidth

/**
 * Composable shown when a search yields no results.
 *
 * Displays a drawable according to dark/light mode, the empty state text, and the search term.
 * The [searchHeader] should contain the text and the search term.
 * The drawable is loaded from the provided SvgAsset based on the dark mode flag.
 */
@Composable
fun NoSearchResults(
        searchHeader: SearchPagingSource.SearchSettings?,
        isDarkMode: Boolean,
        isLargeText: Boolean
) {
    // Yields null when there is no header, no asset or no SVG for the current mode, so the Image
    // below then gets a null model.
    val iconDrawable: PictureDrawable? = svgAssetDrawable(isDarkMode, searchHeader?.emptyAsset)

    // Without a header the explanatory text is blank rather than absent, so the Text slot is
    // always laid out.
    val emptyText = searchHeader?.emptyText ?: ""
    val searchText = searchHeader?.searchText

    // Large-text mode raises the emphasised search term from 24sp to 36sp and the body text from
    // 18sp to 20sp; ConnectionErrorContent uses the same pair.
    val btnSize = if (isLargeText) 36.sp else 24.sp
    val textSize = if (isLargeText) 20.sp else 18.sp
    // The 76dp top padding pushes the illustration down from the top of a column that fills the
    // whole screen.
    Column(
            modifier =
                    Modifier.background(
                                    DesignTokens.colors
                                            .background
                            )
                            .fillMaxSize()
                            .padding(top = 76.dp),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The async painter is given the already built PictureDrawable, so nothing is fetched over
        // the network here.
        Image(
                painter = rememberAsyncImagePainter(iconDrawable),
                contentDescription = "Inget sökresultat"
        )

        // Text
        Text(
                text = emptyText,
                modifier = Modifier.padding(18.dp),
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.text2)),
                fontSize = textSize,
                textAlign = TextAlign.Center
        )

        // Search Term
        Text(
                text = "\"$searchText\"",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.text1)),
                fontSize = btnSize,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily(Font(R.font.siri_black_condensed)),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Composable shown when there is a connection or load error.
 *
 * Shows an error illustration and a retry/help text.
 * The [isLargeText] flag controls the text size.
 */
@Composable
fun ConnectionErrorContent(isLargeText: Boolean) {
    // Same sizes as NoSearchResults: the title becomes 36sp or 24sp and the subtitle 20sp or 18sp,
    // depending on the large-text flag.
    val btnSize = if (isLargeText) 36.sp else 24.sp
    val textSize = if (isLargeText) 20.sp else 18.sp

    // This column fills only the width. When the caller stacks it above a list or the empty state,
    // it takes the height of its content.
    Column(
            modifier =
                    Modifier.background(
                                    DesignTokens.colors
                                            .background
                            )
                            .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A fixed bundled illustration stretched to full width, so unlike the empty state it does
        // not depend on any search settings.
        Image(
                painter = painterResource(id = R.drawable.blixtstromsgrop),
                contentDescription = "disconnected",
                modifier = Modifier.fillMaxWidth()
        )

        // Title
        Text(
                text = stringResource(id = R.string.error_title),
                modifier = Modifier.padding(18.dp),
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.text1)),
                fontSize = btnSize,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily(Font(R.font.siri_black_condensed)),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
        )

        // Subtitle
        Text(
                text = stringResource(id = R.string.check_internet_connection),
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 0.dp),
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.text2)),
                fontSize = textSize,
                textAlign = TextAlign.Center
        )
    }
}


/**
 * Composable function that renders a teaser item for search results.
 *
 * Displays teaser with title, subtitle, date label, image, play icon, wing label, premium badge
 * and a divider below.
 * On click, dispatches the teaser link through the provided callback.
 *
 * @param item The teaser data from the search response.
 * @param bitmap Optional bitmap for the premium badge.
 * @param isDarkMode Flag passed on to the date label.
 * @param onClick Callback that receives the dispatched link.
 */
@Composable
fun TagPageTeaserItem(
        item: TagPageTeaser,
        bitmap: Bitmap?,
        isDarkMode: Boolean = false,
        onClick: (NavigationEvents.ArticleLink?) -> Unit
) {
    // Upper bound for the content width. Because widthIn comes after the 16dp start and end
    // padding, the whole teaser can reach this value plus 32dp.
    val maxTeaserWidth = dimensionResource(id = R.dimen.compose_teaser_max_width)

    // Modifier order matters: the background covers the padding, while clickable is applied inside
    // padding and widthIn, so taps on the 16dp margins are not handled.
    Column(
            modifier =
                    Modifier.background(
                                    DesignTokens.colors
                                            .background
                            )
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                            .widthIn(min = 0.dp, max = maxTeaserWidth)
                            .clickable {
                                // Each click builds a fresh article link tagged with the fixed
                                // label "search-teaser" and the teaser's own tracking data, then
                                // passes it to the caller.
                                onClick(
                                        item.link.toArticleLink(
                                                label = "search-teaser",
                                                tracking = item.tracking,
                                        )
                                )
                            }
    ) {
        // The two refs tie the layout together: the text column ends 16dp before the image box's
        // start, and the box is pinned to the top, end and bottom with a height that fills those
        // constraints.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // ImageConstraints is remembered per imageRef, so constrainAs gets the same instance
            // across recompositions as long as the ref is unchanged.
            val (textRef, imageRef) = createRefs()
            Column(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .constrainAs(
                                            textRef,
                                            remember(imageRef) { ImageConstraints(imageRef) }
                                    )
            ) {
                // The headline is always shown. The subtitle appears only when both the
                // sub-headline and its text are non-null, and it is trimmed first.
                Title(title = item.headline)
                item.subHeadline?.text?.let {
                    Subtitle(subtitle = it.trim())
                }
                // This row holds the optional premium badge in front of the date, centred
                // vertically, with 8dp above and 12dp below.
                Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // isPremium is nullable, so only an explicit true counts. The badge is also
                    // suppressed whenever the image has a wing, because the wing label is drawn on
                    // the image instead.
                    if (item.image?.wing == null && item.isPremium == true) {
                        PremiumBadge(bitmap = bitmap)
                    }
                    DateLabel(
                            date = item.publishDate,
                            isLarge = isDarkMode
                    )
                }
            }
            // image
            val imageWidth = maxTeaserWidth() * 0.33
            // Prefers a square crop of the teaser image, requested at a third of the maximum
            // teaser width truncated to an integer (a width of 600 gives 198). Otherwise it falls
            // back to the teaser's plain imageUrl.
            val teaserImageUrl =
                    item.image?.imageUrl(AspectRatio.ONE_BY_ONE, imageWidth.toInt(), "@40")
                            ?: item.imageUrl
            // With no URL from either source the image box is not composed at all.
            if (teaserImageUrl != null) {
                // The box takes a third of the available width and stacks its children, so the
                // play icon and wing label are drawn over the image.
                Box(
                        modifier =
                                Modifier.fillMaxWidth(0.33f)
                                        .constrainAs(imageRef, FooterConstraints)
                ) {
                    ImageFromUrl(url = teaserImageUrl)
                    // A play icon is shown for any link of type WEBTV_ARTICLE. A POD_PLAYER type
                    // counts only when the link is a StandardLink, because the safe cast yields
                    // null for other link classes.
                    val standardLink = item.link as? StandardLink
                    if (item.link.type == Link.Type.WEBTV_ARTICLE ||
                                    standardLink?.type == Link.Type.POD_PLAYER
                    ) {
                        // The icon sits in the image's bottom-start corner, inset 8dp from the
                        // start and 10dp from the bottom.
                        Box(
                                modifier =
                                        Modifier.padding(start = 8.dp, bottom = 10.dp)
                                                .align(Alignment.BottomStart)
                        ) {
                            PlayLinkIcon(link = item.link)
                        }
                    }
                    // The wing label goes in the bottom-end corner. Its presence is also what
                    // hides the premium badge above.
                    item.image?.wing?.let {
                        Box(modifier = Modifier.align(Alignment.BottomEnd)) {
                            WingLabel(it)
                        }
                    }
                }
            }
        }
        // The divider sits 16dp below the teaser and spans the padded content width, not the full
        // screen width.
        Divider(
                modifier = Modifier.padding(top = 16.dp),
                color = Color(ContextCompat.getColor(LocalContext.current, R.color.line1)),
                thickness = 1.dp
        )
    }
}

/**
 * Composable that displays a full-screen search results UI based on the current paging state.
 *
 * It observes the LazyPagingItems for loading, error, and empty states,
 * and notifies via callbacks as needed.
 */
@Composable
fun SearchResultsScreen(
        searchHits: Flow<PagingData<Any>>,
        rightBitmap: Bitmap?,
        isDarkMode: Boolean,
        isLargeText: Boolean,
        onClickSearchHit: (NavigationEvents.ArticleLink?) -> Unit,
        setSearchListHeight: (Boolean) -> Unit,
        hideSpinner: () -> Unit,
        showSpinner: () -> Unit,
        hideKeyboard: () -> Unit,
        listSize: (Int) -> Unit
) {
    // Each call to get on these items also tells Paging which index is being accessed, which can
    // trigger loading further pages.
    val lazyPagingItems = searchHits.collectAsLazyPagingItems()
    // The first item of the paged list carries the search settings.
    val header =
            if (lazyPagingItems.itemCount > 0) {
                // Precondition: whenever the list is non-empty, index 0 must be a SearchSettings,
                // or this cast throws.
                lazyPagingItems[0] as SearchPagingSource.SearchSettings
            } else {
                null
            }
    // The list state is remembered so the scroll position and the scroll check at the end survive
    // recomposition.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // These callbacks run during composition, so they fire on every recomposition in the matching
    // state, not once per state change.
    when (lazyPagingItems.loadState.source.refresh) {
        is LoadState.Loading -> {
            setSearchListHeight(false)
            showSpinner()
        }
        is LoadState.NotLoading -> {
            setSearchListHeight(true)
            hideSpinner()
        }
        is LoadState.Error -> {
            // On error the error content is emitted, but the empty-state or list branch below is
            // still composed after it.
            hideSpinner()
            ConnectionErrorContent(isLargeText = isLargeText)
        }
        else -> setSearchListHeight(false)
    }

    // An empty text in the settings is the signal for no hits. Without a header, for example while
    // nothing has loaded yet, the list branch is taken.
    if (header?.emptyText != null) {
        listSize(0) // Always report zero search hits when empty.
        NoSearchResults(
                searchHeader = header,
                isDarkMode = isDarkMode,
                isLargeText = isLargeText
        )
    } else {
        // The count includes the settings item at index 0, so settings plus 10 teasers reports 11.
        listSize(lazyPagingItems.itemCount)
        LazyColumn(
                modifier =
                        Modifier.nestedScroll(rememberNestedScrollInteropConnection())
                                .fillMaxSize()
                                .background(
                                        DesignTokens.colors
                                                .background
                                ),
                state = listState,
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Items that are not TagPageTeaser instances get an empty slot from SearchHitItem.
            searchHitsLazyList(
                    lazyPagingItems = lazyPagingItems,
                    rightBitmap = rightBitmap,
                    isDarkMode = isDarkMode,
                    onClickSearchHit = onClickSearchHit
            )
        }
    }

    // Reading isScrollInProgress here makes the screen recompose when scrolling starts and stops.
    // While it is true, each recomposition launches hideKeyboard again.
    if (listState.isScrollInProgress) {
        coroutineScope.launch { hideKeyboard() }
    }
}

/**
 * Builds the empty state illustration from [asset], using its dark mode SVG when [isDarkMode] is
 * set.
 */
@Composable
fun svgAssetDrawable(isDarkMode: Boolean, asset: SvgAsset?): PictureDrawable? {
    // Dark mode selects the asset's dark SVG, otherwise its normal one. A null asset therefore
    // yields a null drawable without converting anything.
    val svg = if (isDarkMode) asset?.svgDarkmode else asset?.svg
    // The SVG is rendered using the current display density together with the size declared by the
    // asset.
    return svg?.svgToPictureDrawable(
            LocalContext.current.resources.displayMetrics.density,
            asset?.width ?: 0,
            asset?.height ?: 0
    )
}

/**
 * Extension function that integrates search hits into a LazyListScope.
 *
 * For each index in 0 until itemCount, it reads the corresponding item of the LazyPagingItems
 * and, if it is a teaser, renders a TagPageTeaserItem through SearchHitItem.
 */
private fun LazyListScope.searchHitsLazyList(
        lazyPagingItems: LazyPagingItems<Any>,
        rightBitmap: Bitmap?,
        isDarkMode: Boolean,
        onClickSearchHit: (NavigationEvents.ArticleLink?) -> Unit
) {
    // A new SearchHitItem is created for each index on each composition of that slot. It holds no
    // state of its own and only forwards its arguments.
    items(
            count = lazyPagingItems.itemCount,
            itemContent = { index ->
                SearchHitItem(
                                lazyPagingItems = lazyPagingItems,
                                bitmap = rightBitmap,
                                isDarkMode = isDarkMode,
                                onClickSearchHit = onClickSearchHit
                        )
                        .run { renderSearchHitItem(index) }
            }
    )
}
