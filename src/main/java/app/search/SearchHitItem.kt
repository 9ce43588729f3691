package app.search

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import app.bridge.NavigationEvents
import se.brinevo.api.gyarados.model.tag.TagPageTeaser

/**
 * Wrapper for rendering a single search hit item.
 *
 * Reads the item at the given index from lazyPagingItems and, if it is a TagPageTeaser,
 * renders it with TagPageTeaserItem.
 * Passes through the bitmap, the flag for the date label, and click callback.
 */
class SearchHitItem(
        private val lazyPagingItems: LazyPagingItems<Any>,
        private val bitmap: Bitmap?,
        private val isDarkMode: Boolean,
        private val onClickSearchHit: (NavigationEvents.ArticleLink?) -> Unit
) {
    /**
     * Being a member extension, this is reached by running it with a SearchHitItem receiver inside
     * an item scope.
     */
    @Composable
    fun LazyItemScope.renderSearchHitItem(index: Int) {
        // A null placeholder or any non-teaser item renders nothing. Indexing also lets Paging
        // track access for loading more pages.
        val teaser = lazyPagingItems[index] as? TagPageTeaser
        if (teaser != null) {
            TagPageTeaserItem(
                    item = teaser,
                    bitmap = bitmap,
                    isDarkMode = isDarkMode,
                    onClick = onClickSearchHit
            )
        }
    }
}
