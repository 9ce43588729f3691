/*
 * Converts Assets to and from a JSON object whose only field is the required svgs list. fromJson
 * skips every key other than svgs and hands the list contents to a parameterized List<SvgAsset>
 * adapter. toJson writes a single svgs key through the same adapter.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

public class AssetsJsonAdapter(moshi: Moshi) : JsonAdapter<Assets>() {
  private val options: JsonReader.Options = JsonReader.Options.of("svgs")

  private val listOfSvgAssetAdapter: JsonAdapter<List<SvgAsset>> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(List::class.java, SvgAsset::class.java), "svgs", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(Assets)", 28, "toString(...)")

  override fun fromJson(reader: JsonReader): Assets {
    var svgs: List<SvgAsset>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once with unexpectedNull, before the rest of the object is
        // read.
        0 ->
            svgs = listOfSvgAssetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svgs", "svgs",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without svgs, such as {}, fails here, even though every other key was skipped
    // without error.
    return Assets(
        svgs = svgs ?: throw Util.missingProperty("svgs", "svgs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Assets?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("svgs")
    listOfSvgAssetAdapter.toJson(writer, value_.svgs)
    writer.endObject()
  }
}
