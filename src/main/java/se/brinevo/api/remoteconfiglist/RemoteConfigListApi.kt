/*
 * Builds a Retrofit client with one suspending GET call that takes its URL at call time, either
 * absolute or resolved against baseUrl. Moshi parses the JSON body into a RemoteConfigList, which
 * may be null.
 */
package se.brinevo.api.remoteconfiglist

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteConfigListApi {

    @GET
    suspend fun getRemoteConfigList(@Url url: String): RemoteConfigList?

    companion object {
        fun create(baseUrl: String, client: OkHttpClient) : RemoteConfigListApi {
            return Retrofit.Builder()
                .client(client.newBuilder().build())
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(RemoteConfigListApi::class.java)
        }
    }
}
