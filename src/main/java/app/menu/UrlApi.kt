/*
 * Retrofit interface that GETs any URL and returns the raw response body. The factory builds it
 * with the given base URL, OkHttp client and a Moshi converter.
 */
package app.menu

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface UrlApi {
    @GET
    suspend fun fetchUrl(@Url url: String): Response<ResponseBody>

    companion object Factory {
        fun createApi(baseUrl: String, client: OkHttpClient): UrlApi  {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .client(client)
                .build()
                .create(UrlApi::class.java)
        }
    }

}
