/*
 * Declares a Retrofit endpoint that posts a JSON object of events to a URL supplied by the caller,
 * and builds the client for it. The body is serialized with Gson, and the reply body is ignored,
 * so only the status and headers come back.
 */
package se.brinevo.api.bntracking

import okhttp3.OkHttpClient
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import se.brinevo.api.GzipInterceptor

interface BnTrackingApi {

    @POST
    suspend fun sendEvents(@Url url: String, @Body events: JsonObject): Response<Void>

    companion object {
        fun create(baseUrl: String, client: OkHttpClient, userAgent: String, enableGzip: Boolean): BnTrackingApi {
            // Derive a builder from the shared client; the gzip interceptor is added only when enabled.
            val clientBuilder = client.newBuilder()
            if (enableGzip) {
                clientBuilder.addInterceptor(GzipInterceptor(userAgent))
            }
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build()
            return retrofit.create(BnTrackingApi::class.java)
        }
    }
}
