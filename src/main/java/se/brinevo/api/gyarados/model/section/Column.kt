/*
 * Moshi model holding the list of widgets in one column.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Column(
    @Json(name = "widgets") val widgets: List<ColumnWidget>
)
