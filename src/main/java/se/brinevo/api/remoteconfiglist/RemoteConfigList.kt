/*
 * Models a JSON document whose "android" object holds two lists, under "exp_config" and
 * "sport_config", of name and path string pairs; the Moshi annotations map each JSON key to its
 * property.
 */
package se.brinevo.api.remoteconfiglist

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigList(
    @Json(name = "android")
    val remoteConfigFlavors: RemoteConfigsFlavors
) {
    @JsonClass(generateAdapter = true)
    data class RemoteConfigsFlavors(
        @Json(name = "exp_config")
        val expConfigs: List<RemoteConfigPath>,
        @Json(name = "sport_config")
        val sportConfigs: List<RemoteConfigPath>
    ) {
        /**
         * Both fields are non-null, so an entry lacking either key cannot be read into this type.
         */
        @JsonClass(generateAdapter = true)
        data class RemoteConfigPath(
            @Json(name = "name")
            val name: String,
            @Json(name = "path")
            val path: String
        )
    }
}
