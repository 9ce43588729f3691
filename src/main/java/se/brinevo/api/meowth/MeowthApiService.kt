/*
 * Declares one Retrofit GET to a URL the caller gives, returning the raw response. create wires in
 * the base URL, the OkHttp client and the parser's converter factory.
 */
package se.brinevo.api.meowth

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import se.brinevo.api.MoshiJsonParser

interface MeowthApiService {
    @GET
    suspend fun fetchMeowthFeatures(
        @Url url: String
    ): Response<ResponseBody>

    companion object {
        fun create(
            baseUrl: String,
            client: OkHttpClient,
            jsonParser: MoshiJsonParser,
        ): MeowthApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(jsonParser.retrofitConverterFactory)
            .client(client)
            .build()
            .create(MeowthApiService::class.java)
    }
}
