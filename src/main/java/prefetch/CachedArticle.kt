package prefetch

import se.brinevo.api.gyarados.model.article.StandardArticle

/**
 * A prefetched article with its mapped rows; entitled tells whether it was fetched for a
 * subscriber, time when it was stored (ms).
 */
data class CachedArticle(
    val linkUrl: String,
    val articleItems: List<Any>,
    val article: StandardArticle,
    val entitled: Boolean,
    val time: Long,
)
