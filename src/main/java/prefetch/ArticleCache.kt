package prefetch

/**
 * In-memory cache of prefetched articles, by link URL. An entry is valid for [MAX_AGE_MS]; an entry
 * fetched without entitlement is not valid for a subscriber (its paywalled rows would be stale). A
 * URL marked requested counts as valid for the same time so it is not fetched twice.
 */
object ArticleCache {
    const val MAX_AGE_MS = 5 * 60 * 1000L

    private val articles = mutableMapOf<String, CachedArticle>()
    private val requested = mutableMapOf<String, Long>()

    @Synchronized
    fun put(article: CachedArticle) {
        articles[article.linkUrl] = article
        requested.remove(article.linkUrl)
    }

    @Synchronized
    fun markRequested(url: String) {
        requested[url] = System.currentTimeMillis()
    }

    @Synchronized
    fun isValid(url: String, now: Long, subscriber: Boolean): Boolean {
        requested[url]?.let { if (now - it < MAX_AGE_MS) return true }
        return getArticle(url, now, subscriber) != null
    }

    @Synchronized
    fun getArticle(url: String, now: Long, subscriber: Boolean): CachedArticle? {
        val entry = articles[url] ?: return null
        if (now - entry.time >= MAX_AGE_MS || (subscriber && !entry.entitled)) {
            articles.remove(url)
            return null
        }
        return entry
    }

    @Synchronized
    fun clear() {
        articles.clear()
        requested.clear()
    }
}
