/*
 * Declares, as a Retrofit interface, the suspending HTTP calls made to the device API, plus a
 * factory that builds an implementation. Every call returns a Retrofit Response, so HTTP error
 * statuses come back as values for the caller to check rather than as exceptions. All calls except
 * fetchTopNews take a nullable bnIdToken sent as the X-Bnidtoken header, and Retrofit leaves that
 * header out when the value is null. Nullable query values are left out the same way.
 */
package se.brinevo.api.gyarados

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.appwidget.TopNewsWidget
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.recommendations.RecommendationRequest
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.legalInfo.LegalInfo
import se.brinevo.api.gyarados.model.order.EntitlementsResponse
import se.brinevo.api.gyarados.model.order.PurchaseOrder
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse
import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.api.gyarados.model.push.PushUserDocument
import se.brinevo.api.gyarados.model.search.SearchPage
import se.brinevo.api.gyarados.model.section.ColumnWidget
import se.brinevo.api.gyarados.model.section.StandardSection
import se.brinevo.api.gyarados.model.tag.TagPage

public interface DeviceApiService {
  /**
   * The path is inserted with encoded=true, so slashes and existing escapes pass through
   * unchanged; for example, path "/news/1" requests /app-paywall/news/1. The variant parameter is
   * sent only when paywallQuery is not null.
   */
  @retrofit2.http.GET(value = "/app-paywall{path}")
  public suspend fun getPaywall(@retrofit2.http.Path(value = "path", encoded = true) path: String,
      @retrofit2.http.Query(value = "site") host: String, @retrofit2.http.Query(value =
      "variant") paywallQuery: String?, @retrofit2.http.Header("X-Bnidtoken")
      bnIdToken: String?): Response<AppPaywall>

  /**
   * resolveId and resolveUrl call the same endpoint and differ only in the query parameter that
   * identifies the item: flashId here, articleUrl below.
   */
  @retrofit2.http.GET(value = "/resolve-type")
  public suspend fun resolveId(@retrofit2.http.Query(value = "flashId") id: String,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<Link>

  @retrofit2.http.GET(value = "/resolve-type")
  public suspend fun resolveUrl(@retrofit2.http.Query(value = "articleUrl") linkUrl: String,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<Link>

  /**
   * The request object is serialized into the POST body by the converter factory passed to create.
   */
  @retrofit2.http.POST(value = "/recommendations")
  public suspend fun getRecommendations(@retrofit2.http.Body recommendationRequest:
      RecommendationRequest, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<AdditionalExits>

  /**
   * A POST to a path the caller supplies whole, with each entry of the query map added as a query
   * parameter next to the JSON body.
   */
  @retrofit2.http.POST(value = "{path}")
  public suspend fun fetchDynamicContent(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.QueryMap() @org.jetbrains.annotations.Nullable() query:
      Map<String, String>? = emptyMap(), @retrofit2.http.Body recommendationRequest:
      RecommendationRequest, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<ColumnWidget>

  /**
   * Several methods share the bare "{path}" template and differ only in the response type they
   * decode, so the caller must pick the method that matches the content the path returns.
   */
  @retrofit2.http.GET(value = "{path}")
  public suspend fun fetchWebtvArticle(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<ArticleItem>

  @retrofit2.http.GET(value = "/app-pod")
  public suspend fun fetchPodQuery(@retrofit2.http.Query(value = "link") link: String,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<PodPlayer>

  @retrofit2.http.GET(value = "{path}")
  public suspend fun fetchSection(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.QueryMap() @org.jetbrains.annotations.Nullable() query:
      Map<String, String>? = emptyMap(), @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<StandardSection>

  /**
   * The google flag is added to the query only when it is not null.
   */
  @retrofit2.http.GET(value = "/search")
  public suspend fun getSearchResult(@retrofit2.http.Query(value = "q") searchQuery: String,
      @retrofit2.http.Query(value = "page") page: Int, @retrofit2.http.Query(value =
      "google") google: Boolean?, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<SearchPage>

  /**
   * The body is handed back raw, without conversion, so the caller must read it and then close it
   * to release the connection.
   */
  @retrofit2.http.GET(value = "{path}")
  public suspend fun fetchMenu(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<ResponseBody>

  /**
   * This is the only call that sends no X-Bnidtoken header.
   */
  @retrofit2.http.GET(value = "/app-widget/{path}")
  public suspend fun fetchTopNews(@retrofit2.http.Path(value = "path", encoded = true) path:
      String): Response<TopNewsWidget>

  @retrofit2.http.GET(value = "/legalinfo")
  public suspend fun legalInfo(@retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<LegalInfo>

  @retrofit2.http.GET(value = "{path}")
  public suspend fun fetchTagPage(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<TagPage>

  @retrofit2.http.GET(value = "{path}")
  public suspend fun fetchArticle(@retrofit2.http.Path(value = "path", encoded = true) path:
      String, @retrofit2.http.QueryMap() @org.jetbrains.annotations.Nullable() query:
      Map<String, String>? = emptyMap(), @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<StandardArticle>

  /**
   * With only the token given, the defaults produce /app-messages?appName=Brinevo&os=android;
   * system and version are added only when they are not null.
   */
  @retrofit2.http.GET(value = "/app-messages")
  public suspend fun fetchDeviceApiMessage(@retrofit2.http.Query(value = "appName") appName: String =
      "Brinevo", @retrofit2.http.Query(value = "os") os: String = "android",
      @retrofit2.http.Query(value = "system") system: String? = null,
      @retrofit2.http.Query(value = "version") version: String? = null,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<DeviceApiMessage>

  /**
   * Response<Void> means only the status of this call is used and no body is converted.
   */
  @retrofit2.http.POST(value = "/user/push/subscribe")
  public suspend fun savePushUser(@retrofit2.http.Body pushUserDocument: PushUserDocument,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<Void>

  @retrofit2.http.GET(value = "/user/entitlements")
  public suspend fun getEntitlements(@retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?):
      Response<EntitlementsResponse>

  @retrofit2.http.POST(value = "/user/play-store-order")
  public suspend fun postPurchaseToken(@retrofit2.http.Body purchaseOrder: PurchaseOrder,
      @retrofit2.http.Header("X-Bnidtoken") bnIdToken: String?): Response<PurchaseOrderResponse>

  /**
   * Endpoint paths that begin with "/" resolve against the host root and drop any path segment in
   * baseUrl, while "{path}" templates use whatever path the caller passes. Retrofit rejects a
   * baseUrl that does not end in "/".
   */
  public companion object {
    /**
     * Creates Retrofit instance
     * @param baseUrl Base URL for api
     * @param client HTTP client used to make api calls
     * @param jsonParser Json parser used to parse json string to Java objects
     * @return DeviceApiService instance
     */
    public fun create(baseUrl: String, client: OkHttpClient, jsonParser: MoshiJsonParser): DeviceApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(jsonParser.retrofitConverterFactory)
            .client(client)
            .build()
            .create(DeviceApiService::class.java)
  }
}
