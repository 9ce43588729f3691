/*
 * Prefetches the standard-article links of a content item in background coroutines, maps each
 * fetched article into view items and stores it in a cache along with the fetch time and the
 * subscriber state at that moment. Running fetch jobs are tracked per URL in pendingRequests, and
 * the entry is removed on success, on an unsuccessful response and in the exception handler.
 * requestArticle serves an article from the cache: if a fetch for that URL is still active, it
 * waits for that job to finish first; otherwise it reads the cache right away. Errors reach the
 * listener only when the failed URL is the one it currently shows.
 */
package prefetch

import app.article2.ContentRepository
import app.article.ItemMapper
import app.environment.DispatcherProvider
import entitlement.EntitlementStore
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * Prefetches articles and keeps them in [ArticleCache].
 */
class ArticlePrefetcher(
    private val entitlementProvider: EntitlementStore,
    private val coroutineProvider: DispatcherProvider,
    private val articleViewHolderItemFactory: ItemMapper,
) {
    var cache: ArticleCache = ArticleCache
        private set
    /**
     * Maps a link URL to the job that fetches it, so requestArticle can wait on an in-flight
     * prefetch; a second fetch for the same URL replaces the earlier entry.
     */
    val pendingRequests = mutableMapOf<String, Job?>()
    var listener: PrefetchListener? = null

    /**
     * A null article is ignored; otherwise its items are mapped to view items before caching.
     */
    fun buildAndCacheArticle(linkUrl: String, standardArticle: StandardArticle?) {
        standardArticle?.let {
            cacheArticle(
                linkUrl,
                it,
                articleViewHolderItemFactory.mapItems(
                    it.items,
                    it.settings,
                    it.linkUrl,
                    it.headline
                ).toMutableList()
            )
        }
    }

    fun cacheArticle(
        linkUrl: String,
        standardArticle: StandardArticle?,
        articleItems: List<Any>,
    ) {
        // The timestamp and the entitlement flag are stored with the entry, while isValid and
        // getArticle later receive the current time and the current flag.
        standardArticle?.let {
            val cachedArticle =
                CachedArticle(
                    linkUrl,
                    articleItems,
                    it,
                    hasEntitlement(),
                    System.currentTimeMillis()
                )
            cache.put(cachedArticle)
        }
    }

    fun prefetchLinks(item: ContentItem, api: ContentRepository) {
        coroutineProvider.launch {
            // A link is fetched only if it is non-null, is a standard article, is allowed (the
            // user is a subscriber or the link is prefetchable) and has no valid cache entry; for
            // example, a non-subscriber's prefetchable link with no entry is fetched.
            item.links().forEach { link ->
                if (link != null && (hasEntitlement() || link.isPrefetchable) &&
                    !cache.isValid(
                        link.linkUrl,
                        System.currentTimeMillis(),
                        hasEntitlement()
                    ) && link.type == Link.Type.STANDARD_ARTICLE
                ) {
                    fetchArticle(link.linkUrl, api)
                    // Runs as soon as the fetch job is launched, without waiting for the response.
                    cache.markRequested(link.linkUrl)
                }
            }
        }
    }

    fun fetchArticle(linkUrl: String, api: ContentRepository) {
        // The error handler goes with the launched job, so an exception thrown by the request also
        // clears this URL's entry.
        pendingRequests[linkUrl] = coroutineProvider.launchWithHandler(createErrorHandler(linkUrl)) {
            val response = api.fetchArticle(linkUrl)
            if (response.isSuccessful) {
                buildAndCacheArticle(linkUrl, response.body())
                pendingRequests.remove(linkUrl)
            } else {
                // A failed response is dropped silently unless the listener is showing this exact
                // URL.
                pendingRequests.remove(linkUrl)
                if (listener?.currentContentUrl() == linkUrl)
                    listener?.onError(Throwable("Prefetch Article Error"))
            }
        }
    }

    private fun createErrorHandler(linkUrl: String): CoroutineExceptionHandler =
        PrefetchErrorHandler(linkUrl)

    /**
     * Handles exceptions thrown inside the fetch coroutine with the same cleanup and listener
     * check as an unsuccessful response.
     */
    private inner class PrefetchErrorHandler(private val linkUrl: String) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            pendingRequests.remove(linkUrl)
            if (listener?.currentContentUrl() == linkUrl)
                listener?.onError(exception)
        }
    }

    fun requestArticle(
        contentUrl: String,
        hasValidCacheCallback: (Boolean) -> Unit,
        hasOnGoingReqCallback: () -> Unit,
        postArticleViewState: (StandardArticle?, List<Any>?, Boolean) -> Unit,
    ) {
        val pendingRequest = pendingRequests[contentUrl]
        // A missing entry or a finished job takes the else branch and reads the cache directly.
        if (pendingRequest != null && pendingRequest.isActive) {
            hasOnGoingReqCallback.invoke()
            // Serve from the cache once the running prefetch has finished
            pendingRequest.invokeOnCompletion {
                // The third argument is true here, meaning the state came after waiting for a
                // prefetch, and false on the direct path.
                checkAndLoad(
                    contentUrl,
                    { hasValidCacheCallback(it) },
                    { article, articleItems -> postArticleViewState(article, articleItems, true) }
                )
            }
        } else {
            checkAndLoad(
                contentUrl,
                { hasValidCacheCallback(it) },
                { article, articleItems -> postArticleViewState(article, articleItems, false) }
            )
        }
    }

    fun checkAndLoad(
        contentUrl: String,
        hasValidCacheCallback: (Boolean) -> Unit,
        postArticleViewState: (StandardArticle?, List<Any>?) -> Unit
    ) {
        // The validity check and the cache load each launch their own coroutine, so the order of
        // the two callbacks depends on the dispatcher.
        checkCacheValidity(contentUrl) { hasValidCacheCallback(it) }
        loadFromCache(contentUrl) { article, articleItems ->
            postArticleViewState(
                article,
                articleItems
            )
        }
    }

    private fun loadFromCache(
        contentUrl: String,
        postArticleViewState: (StandardArticle?, List<Any>?) -> Unit
    ) {
        coroutineProvider.launch {
            val cachedArticle =
                cache.getArticle(contentUrl, System.currentTimeMillis(), hasEntitlement())
            if (cachedArticle != null) {
                val standardArticle = cachedArticle.article
                val articleItems = cachedArticle.articleItems
                postArticleViewState(standardArticle, articleItems)
            } else {
                // On a cache miss the caller still gets a callback, with both values null, before
                // the coroutine cancels itself.
                postArticleViewState(null, null)
                cancel()
            }
        }
    }

    fun checkCacheValidity(
        contentUrl: String,
        validCache: (Boolean) -> Unit
    ) {
        coroutineProvider.launch {
            val isSubscriber = entitlementProvider.isSubscriber()
            validCache.invoke(
                cache.isValid(
                    contentUrl,
                    System.currentTimeMillis(),
                    isSubscriber
                )
            )
        }
    }

    private fun hasEntitlement() =
        entitlementProvider.isSubscriber()
}
