/*
 * Reads and writes Vignette.Image as a JSON object with one required key, image, whose value is
 * handled by the ImageInfo adapter. fromJson skips any other key. It throws when image is null or
 * missing. toJson refuses a null Vignette.Image and always writes the image key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo

class Vignette_ImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Vignette.Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
      emptySet(), "image")

  /**
   * The capacity of 36 is 21 for the prefix, plus 14 for Vignette.Image, plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("Vignette.Image").append(')')
  }

  override fun fromJson(reader: JsonReader): Vignette.Image {
    var image: ImageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // {"image": null} fails here with unexpectedNull.
        0 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unknown key, even a nested object, is consumed whole, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {} or {"other": 1} reaches this point with image unset and throws missingProperty.
    return Vignette.Image(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Vignette.Image?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
