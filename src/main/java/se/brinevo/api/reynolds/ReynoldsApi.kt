/*
 * Declares a Retrofit client that POSTs to collect/ under the base URL and returns only the raw
 * response. The body is either a prebuilt string or a field map that Retrofit form-encodes. create
 * copies the given OkHttp client and adds a user-agent interceptor.
 */
package se.brinevo.api.reynolds

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import se.brinevo.api.UserAgentInterceptor

interface ReynoldsApi {

    /**
     * The scalars converter sends the string as it is, so the caller must already have
     * form-encoded it.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("collect/")
    suspend fun sendStatistics(@Body data: String): Response<Void>

    @FormUrlEncoded
    @POST("collect/")
    suspend fun sendData(@FieldMap data: Map<String, String?>): Response<Void>

    companion object {
        fun create(baseUrl: String, client: OkHttpClient, userAgent: String) : ReynoldsApi {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client.newBuilder().addInterceptor(UserAgentInterceptor(userAgent)).build()).build()
                .create(ReynoldsApi::class.java)
        }
    }
}
