/*
 * Declares a Retrofit call that sends latitude and longitude as query strings and parses three
 * code strings from the JSON reply. create combines the base URL, the given OkHttp client and the
 * parser's converter; calls return the raw Response, so callers check the status.
 */
package se.brinevo.api.bongeo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

import se.brinevo.api.MoshiJsonParser

interface BonGeoService {
    /**
     * A leading slash targets the host root, so any path in the base URL is dropped.
     */
    @GET("/")
    suspend fun getBonGeo(@Query("latitude") latitude: String, @Query("longitude") longitude: String): Response<BonGeoResponse>

    @JsonClass(generateAdapter = true)
    data class BonGeoResponse(
        @Json(name = "bongeoCode") val bonGeoCode: String,
        @Json(name = "bongeoRegionCode") val bonGeoRegionCode: String,
        @Json(name = "bongeoLanCode") val bonGeoLanCode: String)

    companion object {
        fun create(baseUrl: String, client: OkHttpClient, jsonParser: MoshiJsonParser): BonGeoService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(jsonParser.retrofitConverterFactory)
                .client(client)
                .build().create(BonGeoService::class.java)
        }
    }
}
