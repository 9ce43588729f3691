/*
 * Converts BnOrg to and from a JSON object with six string members. Moshi finds this adapter by
 * name through the @JsonClass marker on BnOrg, so nothing in the code calls it directly. fromJson
 * matches each key against the options table and reads it through one shared String adapter. It
 * builds BnOrg only after the object closes and all six members have been seen. toJson writes the
 * same six members back in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class BnOrgJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnOrg>() {

    /**
     * selectName returns the position of the matched key in this list, and the when branches 0 to
     * 5 in fromJson depend on that order, so inserting or reordering a name shifts every later
     * branch; keys not listed give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "brand_line",
            "business_unit",
            "brand",
            "sub_brand",
            "service",
            "market")

    /**
     * A single String adapter is shared by all six properties; the "brandLine" label does not
     * restrict it to that field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "brandLine")

    /**
     * The capacity 27 is exactly the length of the fixed text, so the builder never has to grow.
     */
    override fun toString(): String = buildString(27) { append("GeneratedJsonAdapter(BnOrg)") }

    /**
     * Keys may arrive in any order, so each value waits in a nullable local until the object
     * closes. An explicit JSON null fails at once through unexpectedNull, while an absent key is
     * caught only after endObject. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): BnOrg {
        var brandLine: String? = null
        var businessUnit: String? = null
        var brand: String? = null
        var subBrand: String? = null
        var service: String? = null
        var market: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    brandLine = stringAdapter.fromJson(reader)
                    if (brandLine == null) {
                        throw Util.unexpectedNull("brandLine", "brand_line",
                                reader)
                    }
                }
                1 -> {
                    businessUnit = stringAdapter.fromJson(reader)
                    if (businessUnit == null) {
                        throw Util.unexpectedNull("businessUnit",
                                "business_unit", reader)
                    }
                }
                2 -> {
                    brand = stringAdapter.fromJson(reader)
                    if (brand == null) {
                        throw Util.unexpectedNull("brand", "brand", reader)
                    }
                }
                3 -> {
                    subBrand = stringAdapter.fromJson(reader)
                    if (subBrand == null) {
                        throw Util.unexpectedNull("subBrand", "sub_brand",
                                reader)
                    }
                }
                4 -> {
                    service = stringAdapter.fromJson(reader)
                    if (service == null) {
                        throw Util.unexpectedNull("service", "service", reader)
                    }
                }
                5 -> {
                    market = stringAdapter.fromJson(reader)
                    if (market == null) {
                        throw Util.unexpectedNull("market", "market", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well, or the reader would stop on it when the
                    // next name is expected; if the reader is set to fail on unknown names,
                    // skipValue throws here instead.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run in declaration order and stop at the first gap, so {"brand":"x"}
        // reports brandLine/brand_line even though four other members are also missing.
        if (brandLine == null) {
            throw Util.missingProperty("brandLine", "brand_line", reader)
        }
        if (businessUnit == null) {
            throw Util.missingProperty("businessUnit", "business_unit",
                    reader)
        }
        if (brand == null) {
            throw Util.missingProperty("brand", "brand", reader)
        }
        if (subBrand == null) {
            throw Util.missingProperty("subBrand", "sub_brand", reader)
        }
        if (service == null) {
            throw Util.missingProperty("service", "service", reader)
        }
        if (market == null) {
            throw Util.missingProperty("market", "market", reader)
        }
        return BnOrg(
                brandLine = brandLine,
                businessUnit = businessUnit,
                brand = brand,
                subBrand = subBrand,
                service = service,
                market = market
        )
    }

    /**
     * This throws instead of writing JSON null; callers that may pass null wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BnOrg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order whatever order they were read in, and none is left
        // out because every property is non-null.
        writer.beginObject()
        writer.name("brand_line")
        stringAdapter.toJson(writer, value_.brandLine)
        writer.name("business_unit")
        stringAdapter.toJson(writer, value_.businessUnit)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("sub_brand")
        stringAdapter.toJson(writer, value_.subBrand)
        writer.name("service")
        stringAdapter.toJson(writer, value_.service)
        writer.name("market")
        stringAdapter.toJson(writer, value_.market)
        writer.endObject()
    }
}
