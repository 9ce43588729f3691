/*
 * Converts Row.Layout to and from JSON strings using each constant's parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row

class RowLayoutAdapter {
    @FromJson
    fun fromJson(string: String): Row.Layout = Row.Layout.values().find { it.parameterName == string } ?: Row.Layout.UNKNOWN

    @ToJson
    fun toJson(layout: Row.Layout): String = layout.parameterName
}
