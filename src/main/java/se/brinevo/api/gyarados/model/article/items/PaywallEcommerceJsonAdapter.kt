/*
 * Converts PaywallEcommerce to and from JSON in the style of Moshi code generation, passing the
 * campaign value to a BnCampaign adapter obtained from the given Moshi. Reading skips unknown
 * fields and requires a non-null campaign.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.bntracking.BnCampaign

class PaywallEcommerceJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallEcommerce>() {

    /**
     * With these preselected names, selectName returns 0 for campaign and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("campaign")
    private val bnCampaignAdapter: JsonAdapter<BnCampaign> =
        moshi.adapter(BnCampaign::class.java, emptySet(), "campaign")

    override fun fromJson(reader: JsonReader): PaywallEcommerce {
        var campaign: BnCampaign? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once. If the campaign key is repeated, the later
                // value overwrites the earlier one.
                0 -> campaign = bnCampaignAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "campaign",
                    "campaign",
                    reader
                )
                else -> {
                    // An unknown key is skipped together with its value, so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, campaign is still null here and a missing-property error is
        // thrown.
        return PaywallEcommerce(campaign = campaign ?: throw Util.missingProperty(
            "campaign",
            "campaign",
            reader
        ))
    }

    override fun toJson(writer: JsonWriter, value_: PaywallEcommerce?) {
        // A null value is rejected here. Wrapping the adapter with nullSafe() writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("campaign")
        bnCampaignAdapter.toJson(writer, value_.campaign)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(").append("PaywallEcommerce").append(')') }
    }
}
