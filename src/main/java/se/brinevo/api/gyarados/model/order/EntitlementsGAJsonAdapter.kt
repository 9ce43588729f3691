/*
 * Converts EntitlementsGA to and from a JSON object with one required key, accountSource. fromJson
 * matches keys by index against options and skips unknown ones. toJson always writes that single
 * key.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters

class EntitlementsGAJsonAdapter(moshi: Moshi) : JsonAdapter<EntitlementsGA>() {
    /**
     * Index 0 of these options is the accountSource branch in fromJson.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("accountSource");

    private val stringAdapter = MoshiAdapters.classAdapter<String>(moshi, String::class.java, "accountSource", "adapter(...)");


    public override fun toString(): String {
        return BuilderUtil.buildString("GeneratedJsonAdapter(EntitlementsGA)", 36, "toString(...)");
    }

    /**
     * Expects the reader to be at the start of an object. A repeated accountSource key overwrites
     * the earlier value.
     */
    override fun fromJson(reader: JsonReader): EntitlementsGA {
        reader.beginObject();
        var accountSource: String? = null;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here, while an absent key fails only after
                    // endObject.
                    accountSource = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accountSource", "accountSource", reader);
                }
                -1 -> {
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return EntitlementsGA(
            accountSource = accountSource ?: throw Util.missingProperty("accountSource", "accountSource", reader)
        );
    }

    override fun toJson(writer: JsonWriter, value_: EntitlementsGA?) {
        // Null values are rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("accountSource");
        stringAdapter.toJson(writer, value_.accountSource);
        writer.endObject();
    }


}
