/*
 * Reads and writes the Link hierarchy with Moshi. When reading, the JSON "type" field picks the
 * concrete subclass; when writing, the value's runtime class does. The nested Factory builds the
 * adapter with one delegate for web TV links, one for app action links and StandardLink for
 * everything else. It then wraps the adapter so that nulls and lenient JSON are handled before
 * this code runs.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import timber.log.Timber
import java.lang.reflect.Type

class LinkAdapter(
    private val adapterMap: Map<String, JsonAdapter<out Link>>,
    private val defaultAdapter: JsonAdapter<out Link>,
    private val errorVariant: Link
) : JsonAdapter<Link>() {

    // Picks the adapter by the "type" field; anything unreadable becomes the error variant.
    override fun fromJson(reader: JsonReader): Link {
        // The whole value is read first, so the reader moves past it even if parsing then fails; a
        // null or non-object value gives the error variant.
        reader.readJsonValue()?.let {
            (it as? Map<*, *>)?.let { map ->
                val type = map["type"] as? String
                try {
                    // A missing or non-string type gives a null key, which misses the map and
                    // falls to the StandardLink adapter, as does an unknown type such as "foo".
                    // Any throw from the delegate, errors included, yields errorVariant.
                    return (adapterMap[type] ?: defaultAdapter).fromJsonValue(map) as Link
                } catch (e: Throwable) {
                    return errorVariant
                }
            }
        }
        return errorVariant
    }

    override fun toJson(writer: JsonWriter, value: Link?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        try {
            // The adapter comes from MoshiJsonParser.moshi, not from the Moshi the Factory
            // received. Because the Factory matches only the exact Link type, a concrete class
            // such as StandardLink gets its own adapter rather than this one.
            val adapter = MoshiJsonParser.moshi.adapter<Link>(value.javaClass, emptySet())
            writer.jsonValue(adapter.toJsonValue(value))
        } catch (e: Throwable) {
            // A failed write is logged when a Timber tree is planted, then rethrown.
            if (Timber.treeCount > 0) {
                Timber.e(null as Throwable?, "ToJson ERROR $e")
            }
            throw e
        }
    }

    class Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<Link>? {
            return if (Types.getRawType(type) == Link::class.java && annotations.isEmpty()) {
                LinkAdapter(
                    mapOf(
                        Link.Type.WEBTV_ARTICLE.parameterName to moshi.adapter(WebTvLink::class.java),
                        Link.Type.APP_ACTION.parameterName to moshi.adapter(AppActionLink::class.java)
                    ),
                    defaultAdapter = moshi.adapter(StandardLink::class.java),
                    errorVariant = StandardLink(Link.Type.UNKNOWN, "", false, null)
                ).nullSafe().lenient()
            } else {
                null
            }
        }
    }
}
