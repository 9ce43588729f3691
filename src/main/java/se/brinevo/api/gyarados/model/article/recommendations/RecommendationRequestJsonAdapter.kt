/*
 * Converts RecommendationRequest to and from a JSON object with the keys contentId, clientId and
 * userId. contentId uses a non-null String adapter and the two other ids share one nullable
 * adapter. fromJson collects the values into locals and calls the constructor once, after the
 * object closes.
 */
package se.brinevo.api.gyarados.model.article.recommendations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecommendationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendationRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "clientId", "userId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "contentId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "clientId")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RecommendationRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): RecommendationRequest {
        reader.beginObject()
        var contentId: String? = null
        var clientId: String? = null
        var userId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for contentId throws unexpectedNull, and an absent contentId throws
                // missingProperty after endObject. For example {"contentId":"a"} yields clientId
                // and userId null.
                0 -> contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId",
                        reader)
                // clientId and userId treat null and absence alike, and a repeated key keeps the
                // last value read.
                1 -> clientId = nullableStringAdapter.fromJson(reader)
                2 -> userId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return RecommendationRequest(contentId = contentId ?: throw Util.missingProperty("contentId", "contentId",
                reader), clientId = clientId, userId = userId)
    }

    override fun toJson(writer: JsonWriter, value_: RecommendationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } 
        // Keys are written in a fixed order, contentId first, and the null ids are passed to the
        // nullable adapter.
        writer.beginObject() 
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("clientId")
        nullableStringAdapter.toJson(writer, value_.clientId)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
