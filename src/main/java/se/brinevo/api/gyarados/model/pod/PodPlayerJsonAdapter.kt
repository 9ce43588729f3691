/*
 * Converts PodPlayer to and from a JSON object. fromJson gathers fields into local nullable
 * variables as keys arrive in any order and skips unknown keys. Only after endObject does it
 * require the five non-null fields. discardRemaining and tracking stay null when absent or null.
 * toJson writes all seven keys in declaration order, using adapters fetched from Moshi once in the
 * constructor.
 */
package se.brinevo.api.gyarados.model.pod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo

class PodPlayerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodPlayer>() {
    /**
     * Indices 0 to 6 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("podTitle",
        "image", "streamUrl", "duration", "podName", "discardRemaining", "tracking")

    /**
     * One String adapter serves podTitle, image, streamUrl and podName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "podTitle")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "duration")

    /**
     * Uses the boxed Integer type so that a JSON null can be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "discardRemaining")

    private val nullableStandardTrackingInfoAdapter: JsonAdapter<StandardTrackingInfo?> =
        moshi.adapter(StandardTrackingInfo::class.java, emptySet(), "tracking")

    /**
     * Capacity 31 is the label length: 21 + 9 + 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PodPlayer").append(')')
    }

    override fun fromJson(reader: JsonReader): PodPlayer {
        var podTitle: String? = null
        var image: String? = null
        var streamUrl: String? = null
        // Starts null so that a missing duration can be told apart from a real 0.
        var duration: Int? = null
        var podName: String? = null
        var discardRemaining: Int? = null
        var tracking: StandardTrackingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // For required fields, an explicit JSON null throws unexpectedNull here, while an
                // absent key throws missingProperty after the loop; a repeated key keeps its last
                // value.
                0 -> podTitle = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("podTitle", "podTitle", reader)

                1 -> image = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image", "image", reader)

                2 -> streamUrl = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("streamUrl", "streamUrl", reader)

                3 -> duration = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration", "duration", reader)

                4 -> podName = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("podName", "podName", reader)

                // There is no null check here, so an explicit null and an absent key both leave
                // discardRemaining null.
                5 -> discardRemaining = this.nullableIntAdapter.fromJson(reader)
                6 -> tracking = this.nullableStandardTrackingInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unmatched key and skipValue its
                    // whole value, nested objects included, before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"podTitle":"a","image":"b","streamUrl":"c","duration":30} throws
        // missingProperty for podName, the first required value still null in argument order.
        return PodPlayer(
                podTitle = podTitle ?: throw Util.missingProperty("podTitle", "podTitle", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                streamUrl = streamUrl ?: throw Util.missingProperty("streamUrl", "streamUrl",
                    reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                podName = podName ?: throw Util.missingProperty("podName", "podName", reader),
                discardRemaining = discardRemaining,
                tracking = tracking
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodPlayer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("podTitle")
        this.stringAdapter.toJson(writer, value_.podTitle)
        writer.name("image")
        this.stringAdapter.toJson(writer, value_.image)
        writer.name("streamUrl")
        this.stringAdapter.toJson(writer, value_.streamUrl)
        writer.name("duration")
        this.intAdapter.toJson(writer, value_.duration)
        writer.name("podName")
        this.stringAdapter.toJson(writer, value_.podName)
        // The nullable fields are passed on even when null, so whether their keys appear depends
        // on how the adapter and writer handle null.
        writer.name("discardRemaining")
        this.nullableIntAdapter.toJson(writer, value_.discardRemaining)
        writer.name("tracking")
        this.nullableStandardTrackingInfoAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}
