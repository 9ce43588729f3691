/*
 * Converts FeatureList to and from a JSON object with two keys. fromJson reads each known key
 * through a list delegate that Moshi supplies for the element type, and it skips unknown keys.
 * Only after the object closes does it check that features was supplied. toJson always writes
 * featureOverrides and then features.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
internal class FeatureListJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureList>() {
    /**
     * Index 0 is featureOverrides and 1 is features, matching the when-branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("featureOverrides",
          "features")
  
      private val nullableListOfOverrideFeatureAdapter: JsonAdapter<List<OverrideFeature>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, OverrideFeature::class.java),
          emptySet(), "featureOverrides")
  
      private val listOfFeatureAdapter: JsonAdapter<List<Feature>> =
          moshi.adapter(Types.newParameterizedType(List::class.java, Feature::class.java), emptySet(),
          "features")
  
      override fun toString(): String = "GeneratedJsonAdapter(FeatureList)"
  
      override fun fromJson(reader: JsonReader): FeatureList {
          reader.beginObject()
          var featureOverrides: List<OverrideFeature>? = null
          var features: List<Feature>? = null
          while (reader.hasNext()) {
              when (reader.selectName(options)) {
                  // A missing or null featureOverrides simply stays null.
                  0 -> featureOverrides = nullableListOfOverrideFeatureAdapter.fromJson(reader)
                  1 -> {
                      features = listOfFeatureAdapter.fromJson(reader)
                      // Only the list itself is checked here; an empty array passes and yields an
                      // empty list.
                      if (features == null) {
                          throw Util.unexpectedNull("features", "features", reader)
                      }
                  }
                  -1 -> {
                      // Unknown name, skip it.
                      reader.skipName()
                      // Consuming the value keeps the reader positioned on the next name.
                      reader.skipValue()
                  }
              }
          }
          reader.endObject()
          // Absent features raises missingProperty, which differs from the unexpectedNull raised
          // for an explicit null above.
          return FeatureList(
              featureOverrides = featureOverrides,
              features = features ?: throw Util.missingProperty("features", "features", reader)
          )
      }
  
      override fun toJson(writer: JsonWriter, value_: FeatureList?) {
          if (value_ == null) {
              throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
          writer.beginObject()
          writer.name("featureOverrides")
          nullableListOfOverrideFeatureAdapter.toJson(writer, value_.featureOverrides)
          writer.name("features")
          listOfFeatureAdapter.toJson(writer, value_.features)
          writer.endObject()
      }
  }
