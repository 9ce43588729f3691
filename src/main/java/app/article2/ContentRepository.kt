package app.article2

import android.net.Uri
import app.auth.AuthFlow
import app.ui.extensions.UrlResolver
import billing2.SubscriptionDetails
import com.android.billingclient.api.Purchase
import java.net.URI
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Response
import se.brinevo.api.gyarados.DeviceApiService
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.article.recommendations.RecommendationRequest
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.order.PurchaseOrder
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse
import se.brinevo.api.gyarados.model.order.Receipt
import se.brinevo.api.gyarados.model.push.PushUserDocument

class ContentRepository(private val api: DeviceApiService) : UrlResolver, KoinComponent {

    /**
     * Resolved on first use, not when the repository is built.
     */
    private val sessionLazy: Lazy<AuthFlow> = inject()
    private val session: AuthFlow get() = sessionLazy.value

    private suspend fun ensureSession(): String? = session.requestAuthState()

    override suspend fun resolveUrl(url: String) = api.resolveUrl(url, ensureSession())
    suspend fun fetchLegalInfo() = api.legalInfo(ensureSession())
    suspend fun fetchEntitlements() = api.getEntitlements(ensureSession())
    suspend fun fetchDeviceMessage(deviceId: String, appVersion: String, userHash: String, email: String) =
        api.fetchDeviceApiMessage(deviceId, appVersion, email, userHash, ensureSession())
    suspend fun fetchSearchResult(query: String, page: Int, hasVod: Boolean?) =
        api.getSearchResult(query, page, hasVod, ensureSession())
    suspend fun fetchPodQuery(query: String) = api.fetchPodQuery(query, ensureSession())
    suspend fun fetchMenu(url: String) = api.fetchMenu(extractPath(url), ensureSession())
    suspend fun fetchTagPage(url: String) = api.fetchTagPage(extractPath(url), ensureSession())
    fun parseQueryParams(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        // A repeated name keeps its first value and a bare name maps to "", e.g. "?a=1&a=2&b"
        // gives {a=1, b=""}.
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }
    fun extractPath(url: String) = Uri.parse(url).path ?: url

    suspend fun fetchRecommendations(
        articleId: String, premiumUser: String, subscribedChannels: String
    ) = api.getRecommendations(
        RecommendationRequest(articleId, premiumUser, subscribedChannels),
        ensureSession()
    )

    suspend fun fetchSection(url: String) = api.fetchSection(
        extractPath(url),
        parseQueryParams(url),
        ensureSession()
    )

    suspend fun fetchArticle(url: String) = api.fetchArticle(
        extractPath(url),
        parseQueryParams(url),
        ensureSession()
    )

    suspend fun fetchPaywallWithRetry(url: String, paywallId: String): Response<AppPaywall> = withRetry {
        // A relative url has no host, so the fixed fallback host is sent. A malformed url makes
        // URI throw before any request is made.
        api.getPaywall(extractPath(url), URI(url).host ?: "www.newspaper.example", paywallId, ensureSession())
    }

    suspend fun fetchArticleForLink(link: PurchaseAction): Response<ArticleItem> = when (link) {
        is PurchaseAction.WebTvVideoSource -> withRetry {
            api.fetchWebtvArticle(
                extractPath(link.linkUrl),
                ensureSession()
            )
        }
    }.let {
        // A body that is not a WebTvArticle is thrown inside PaywallItemException so the caller
        // can read the paywall item. An empty body throws a plain Exception.
        response -> response.body()?.let {
            if (it is WebTvArticle) {
                Response.success(it)
            } else {
                throw PaywallItemException(it)
            }
        } ?: throw Exception("No body")
    }

    suspend fun fetchDynamicContent(url: String, articleId: String, premiumUser: String, subscribedChannels: String) = api.fetchDynamicContent(
        extractPath(url),
        parseQueryParams(url),
        RecommendationRequest(articleId, premiumUser, subscribedChannels),
        ensureSession()
    )

    // Repeats the call once after refreshing the session when the server answers 401.
    private suspend fun <T> withRetry(call: suspend () -> Response<T>): Response<T> {
        val first = call()
        // Only one retry happens. A second 401 is returned to the caller unchanged.
        if (first.code() == 401) { session.requestAuthState(isRetry = true); return call() }
        return first
    }

    class PaywallItemException(val item: ArticleItem) : Throwable() {
        /**
         * Null when the item is not an AppPaywall.
         */
        fun getPaywall(): AppPaywall? = (item as? AppPaywall)
    }

    suspend fun submitPurchaseOrder(times: String, receipt: Purchase, pricing: SubscriptionDetails, paywallOrderInfo: PaywallOrderInfo?): PurchaseOrderResponse {
        // products.get(0) throws if the purchase lists no product.
        val order = PurchaseOrder(
            receipt = Receipt(times, receipt.purchaseToken, receipt.packageName, receipt.products.get(0)),
            price = pricing.priceUnits,
            currencyCode = pricing.currencyCode ?: "",
            articleId = paywallOrderInfo?.articleId,
            linkedPurchaseToken = pricing.label,
            isUpgrade = pricing.label != null
        )
        val response = postPurchaseToken(order)
        // On a 401 the session is refreshed with isRetry and the order is posted once more. The
        // body of that second answer is returned whatever its status, and a missing body throws.
        val answer = if (response.code() == 401) { session.requestAuthState(isRetry = true); postPurchaseToken(order) } else response
        // A refused order (e.g. 409, already owned) reaches the caller as an HttpException.
        if (!answer.isSuccessful) throw retrofit2.HttpException(answer)
        return answer.body() ?: throw Exception("No body")
    }

    private suspend fun postPurchaseToken(order: PurchaseOrder) =
        api.postPurchaseToken(order, ensureSession())


    suspend fun savePushUser(document: PushUserDocument) =
        api.savePushUser(document, ensureSession())

    suspend fun resolveId(id: String) =
        api.resolveId(id, ensureSession())
}
