/*
 * Converts VideoStream to and from JSON with Moshi, reading both keys in any order into locals and
 * building the object once the JSON object closes; toJson writes them back under the same keys.
 * Both fields are required and neither has a default, so no mask or reflective constructor is
 * needed.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VideoStreamJsonAdapter internal constructor(
  moshi: Moshi,
) : JsonAdapter<VideoStream>() {
  /**
   * Indexes 0 and 1 here are the branch numbers in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("aspectRatio", "url")

  private val aspectRatioAdapter: JsonAdapter<AspectRatio> =
      moshi.adapter<AspectRatio>(AspectRatio::class.java, emptySet(), "aspectRatio")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "streamUrl")

  /**
   * 33 is the length of "GeneratedJsonAdapter(VideoStream)": 20 + 1 + 11 + 1.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter")
      append('(')
      append("VideoStream")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): VideoStream {
    var aspectRatio: AspectRatio? = null
    var streamUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          aspectRatio = this.aspectRatioAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("aspectRatio", "aspectRatio", reader)
        }
        1 -> {
          // An explicit null for "url" fails here; a missing "url" fails only after endObject, via
          // missingProperty.
          streamUrl = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("streamUrl", "url", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoStream(
        aspectRatio = aspectRatio ?: throw Util.missingProperty("aspectRatio", "aspectRatio",
            reader),
        streamUrl = streamUrl ?: throw Util.missingProperty("streamUrl", "url", reader)
    )
  }

  /**
   * A null VideoStream is rejected instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: VideoStream?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aspectRatio")
    this.aspectRatioAdapter.toJson(writer, value_.aspectRatio)
    writer.name("url")
    this.stringAdapter.toJson(writer, value_.streamUrl)
    writer.endObject()
  }
}
