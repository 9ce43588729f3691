/*
 * Declares the Retrofit endpoint that fetches marketing segments for a client id, and builds a
 * client for it. create copies the caller's OkHttpClient with a user-agent interceptor added,
 * attaches a Moshi converter and returns the proxy. getSegments then issues a GET whose path is
 * only the client id, resolved against the base URL, and decodes the body into MarketingSegments.
 */
package se.brinevo.api.marketingsegments

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.QueryMap
import se.brinevo.api.UserAgentInterceptor

interface MarketingSegmentsApi {

    /**
     * Wrapping the result in Response lets callers read non-2xx status codes and error bodies
     * instead of catching an HttpException; a null packageName omits the X-Bn-Origin header.
     */
    @GET("{CLIENT_ID}")
    suspend fun getSegments(
        @Path(value = "CLIENT_ID") clientID: String,
        @QueryMap query: Map<String, String>?,
        @Header("X-Bn-Origin") packageName: String?
    ): Response<MarketingSegments>?

    companion object {
        fun create(baseUrl: String, client: OkHttpClient, userAgent: String): MarketingSegmentsApi {

            // newBuilder shares the original client's connection pool and dispatcher, while the
            // caller's client itself stays without the interceptor.
            val httpClient = client.newBuilder()
                .addInterceptor(UserAgentInterceptor(userAgent))
                .build()

            // The base URL must end with a slash, otherwise Retrofit rejects it during building.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .client(httpClient)
                .build()
                .create(MarketingSegmentsApi::class.java)
        }
    }
}
