/*
 * Converts PushTracking to and from a JSON object with the keys pushId, data and push. Both string
 * fields share one non-null String adapter and must be present and non-null. push goes through a
 * nullable Push adapter resolved from the Moshi instance. fromJson reads the object in one pass,
 * skips unknown keys and throws if a required value is null or absent. toJson rejects a null value
 * and writes the three keys in order.
 */
package se.brinevo.api.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushTrackingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushTracking>() {
    /**
     * The index order must match fromJson's branches: 0 is pushId, 1 is data and 2 is push.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pushId", "data", "push")

    /**
     * This adapter is created with the name pushId but is also reused for data, since both are
     * non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pushId")

    private val nullablePushAdapter: JsonAdapter<Push?> = moshi.adapter(Push::class.java, emptySet(), "push")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PushTracking").append(')')
    }

    override fun fromJson(reader: JsonReader): PushTracking {
        var pushId: String? = null
        var data_: String? = null
        var push: Push? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pushId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushId", "pushId", reader)
                // A null data value fails immediately; the error names data_ as the property and
                // data as the JSON key.
                1 -> data_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                2 -> push = nullablePushAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"pushId":"a","data":"b"} gives a null push, while omitting data throws
        // missingProperty only after the whole object has been read.
        return PushTracking(
            pushId = pushId ?: throw Util.missingProperty("pushId", "pushId", reader),
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            push = push,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushTracking?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushId")
        stringAdapter.toJson(writer, value_.pushId)
        writer.name("data")
        stringAdapter.toJson(writer, value_.data)
        writer.name("push")
        nullablePushAdapter.toJson(writer, value_.push)
        writer.endObject()
    }
}
