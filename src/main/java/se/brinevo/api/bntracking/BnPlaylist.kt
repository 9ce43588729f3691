/*
 * Playlist reference holding a required id and name, both strings.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BnPlaylist(
    val id: String,
    val name: String
)
