/*
 * Reads and writes the Dfp pair, reusing one nullable AdSpace adapter for both the mobile and
 * tablet keys.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdSpaceMultiPlatform_DfpJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpaceMultiPlatform.Dfp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile", "tablet")

    private val nullableAdSpaceAdapter: JsonAdapter<AdSpaceMultiPlatform.AdSpace?> =
        moshi.adapter(AdSpaceMultiPlatform.AdSpace::class.java, emptySet(), "mobile")

    override fun fromJson(reader: JsonReader): AdSpaceMultiPlatform.Dfp {
        var mobile: AdSpaceMultiPlatform.AdSpace? = null
        var tablet: AdSpaceMultiPlatform.AdSpace? = null
        reader.beginObject()
        // Unknown keys are skipped, and a missing or null key leaves its side null. No key is
        // required, so an empty object yields Dfp(null, null).
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> mobile = nullableAdSpaceAdapter.fromJson(reader)
                1 -> tablet = nullableAdSpaceAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AdSpaceMultiPlatform.Dfp(mobile, tablet)
    }

    override fun toJson(writer: JsonWriter, value_: AdSpaceMultiPlatform.Dfp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, mobile then tablet, and a null side is passed to the
        // nullable adapter rather than omitted.
        writer.beginObject()
        writer.name("mobile"); nullableAdSpaceAdapter.toJson(writer, value_.mobile)
        writer.name("tablet"); nullableAdSpaceAdapter.toJson(writer, value_.tablet)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdSpaceMultiPlatform.Dfp)"
}
