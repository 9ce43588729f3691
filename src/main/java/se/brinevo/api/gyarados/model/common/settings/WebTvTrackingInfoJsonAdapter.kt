/*
 * Converts between JSON objects and WebTvTrackingInfo with Moshi. fromJson matches each key
 * against one option table by position, keeps the values in local variables, then builds the
 * object; toJson writes the properties back in one fixed order. One adapter per value type is
 * fetched from the Moshi instance at construction and shared by both directions. Four properties
 * are tracked in a bit mask while reading. If all four were present, the plain constructor is
 * called; otherwise a reflected constructor is looked up once, cached in constructorRef and given
 * the mask.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.BnParam

/**
 * Moshi adapter for [WebTvTrackingInfo].
 */
class WebTvTrackingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvTrackingInfo>() {
    /**
     * The order of names here sets the index selectName returns in fromJson, so inserting or
     * moving a name shifts every case of the when. Index 6 is the JSON key "sections", which fills
     * the pageLevels property.
     */
    private val options = JsonReader.Options.of(
        "contentId", "pageName", "title", "isPremium", "contentType", "type", "sections",
        "sectionTree", "linkUrl", "publishDate", "publishDateDatepartSweden", "publishDateTimepartSweden",
        "socialMediaImage", "videoPosition", "sourceType", "authors", "topics",
        "brand", "system", "contentAccessStatus", "userHasAccess",
        "contentLockType", "eventParams", "requestTrackingInfo", "numberOfVideos",
    )

    /**
     * Shared by the required strings contentId, pageName, title, contentType and linkUrl; fromJson
     * turns a null read through it into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contentId")
    /**
     * Uses the boxed Boolean type so JSON null can be read; shared by isPremium and userHasAccess.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPremium")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Reads the required "sections" list into pageLevels; a null from it throws in fromJson.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "pageLevels",
    )
    /**
     * Shared by sectionTree, authors and topics, whose nulls are stored as read.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "sectionTree",
    )
    /**
     * Uses the boxed Int type so null can be read; shared by videoPosition and numberOfVideos.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "videoPosition")
    /**
     * Reads eventParams; the element adapter for BnParam comes from the same Moshi instance.
     */
    private val nullableListOfBnParamAdapter = moshi.adapter<List<BnParam>>(
        Types.newParameterizedType(List::class.java, BnParam::class.java),
        emptySet(),
        "eventParams",
    )
    private val nullableRequestTrackingInfoAdapter = moshi.adapter<RequestTrackingInfo>(
        RequestTrackingInfo::class.java,
        emptySet(),
        "requestTrackingInfo",
    )

    /**
     * Starts null and is filled on the first read that needs the mask-taking constructor.
     * Concurrent first calls may each look it up, and each stores an equal constructor. Later
     * calls reuse the stored one.
     */
    @Volatile
    private var constructorRef: Constructor<WebTvTrackingInfo>? = null

    /**
     * Consumes the whole object before any required check, so missing properties are reported only
     * after endObject. A duplicate key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): WebTvTrackingInfo {
        // Every property starts as null, so after the loop null means either absent or read as
        // JSON null.
        var contentId: String? = null
        var pageName: String? = null
        var title: String? = null
        var isPremium: Boolean? = null
        var contentType: String? = null
        // Bit mask of defaulted parameters; a cleared bit means the value was read from JSON.
        var setMask1 = -1
        var type: String? = null
        var pageLevels: List<String>? = null
        var sectionTree: List<String>? = null
        var linkUrl: String? = null
        var publishDate: String? = null
        var publishDateDatepartSweden: String? = null
        var publishDateTimepartSweden: String? = null
        var socialMediaImage: String? = null
        var videoPosition: Int? = null
        var sourceType: String? = null
        var authors: List<String>? = null
        var topics: List<String>? = null
        var brand: String? = null
        var system: String? = null
        var contentAccessStatus: String? = null
        var userHasAccess: Boolean? = null
        var contentLockType: String? = null
        var eventParams: List<BnParam>? = null
        var requestTrackingInfo: RequestTrackingInfo? = null
        var numberOfVideos: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped with their values, so unknown properties
                    // never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required property throws here, naming both the
                // property and its JSON key; an absent key is caught later by missingProperty.
                0 -> contentId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("contentId", "contentId", reader)
                1 -> pageName = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("pageName", "pageName", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("title", "title", reader)
                // For nullable properties without a mask bit, an absent key and a JSON null both
                // leave null.
                3 -> isPremium = nullableBooleanAdapter.fromJson(reader)
                4 -> contentType = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("contentType", "contentType", reader)
                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Bit 5 matches the position of type among the constructor parameters. It is
                    // cleared even when the value read is null, so an explicit null replaces the
                    // default, while an absent key keeps the bit set.
                    setMask1 = setMask1 and 0x20.inv()
                }
                // The error names the property pageLevels and the JSON key sections, which differ.
                6 -> pageLevels = listOfStringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("pageLevels", "sections", reader)
                7 -> sectionTree = nullableListOfStringAdapter.fromJson(reader)
                8 -> linkUrl = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("linkUrl", "linkUrl", reader)
                9 -> publishDate = nullableStringAdapter.fromJson(reader)
                10 -> publishDateDatepartSweden = nullableStringAdapter.fromJson(reader)
                11 -> publishDateTimepartSweden = nullableStringAdapter.fromJson(reader)
                12 -> socialMediaImage = nullableStringAdapter.fromJson(reader)
                13 -> videoPosition = nullableIntAdapter.fromJson(reader)
                14 -> sourceType = nullableStringAdapter.fromJson(reader)
                15 -> authors = nullableListOfStringAdapter.fromJson(reader)
                16 -> topics = nullableListOfStringAdapter.fromJson(reader)
                17 -> brand = nullableStringAdapter.fromJson(reader)
                18 -> system = nullableStringAdapter.fromJson(reader)
                19 -> contentAccessStatus = nullableStringAdapter.fromJson(reader)
                20 -> userHasAccess = nullableBooleanAdapter.fromJson(reader)
                21 -> contentLockType = nullableStringAdapter.fromJson(reader)
                22 -> {
                    eventParams = nullableListOfBnParamAdapter.fromJson(reader)
                    // Bits 22, 23 and 24 match the positions of eventParams, requestTrackingInfo
                    // and numberOfVideos, and follow the same rule as type.
                    setMask1 = setMask1 and 0x400000.inv()
                }
                23 -> {
                    requestTrackingInfo = nullableRequestTrackingInfoAdapter.fromJson(reader)
                    setMask1 = setMask1 and 0x800000.inv()
                }
                24 -> {
                    numberOfVideos = nullableIntAdapter.fromJson(reader)
                    setMask1 = setMask1 and 0x1000000.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x20, 0x400000, 0x800000 and 0x1000000 cleared is -1 - 0x1C00020 =
        // -0x1C00021. So this branch runs only when all four tracked keys were present, and no
        // default is needed. If any of them is missing, control falls through to the reflected
        // constructor.
        if (setMask1 == -0x1c00021) {
            return WebTvTrackingInfo(
                contentId = contentId ?: throw missingProperty("contentId", "contentId", reader),
                pageName = pageName ?: throw missingProperty("pageName", "pageName", reader),
                title = title ?: throw missingProperty("title", "title", reader),
                isPremium = isPremium,
                contentType = contentType ?: throw missingProperty("contentType", "contentType", reader),
                type = type,
                pageLevels = pageLevels ?: throw missingProperty("pageLevels", "sections", reader),
                sectionTree = sectionTree,
                linkUrl = linkUrl ?: throw missingProperty("linkUrl", "linkUrl", reader),
                publishDate = publishDate,
                publishDateDatepartSweden = publishDateDatepartSweden,
                publishDateTimepartSweden = publishDateTimepartSweden,
                socialMediaImage = socialMediaImage,
                videoPosition = videoPosition,
                sourceType = sourceType,
                authors = authors,
                topics = topics,
                brand = brand,
                system = system,
                contentAccessStatus = contentAccessStatus,
                userHasAccess = userHasAccess,
                contentLockType = contentLockType,
                eventParams = eventParams,
                requestTrackingInfo = requestTrackingInfo,
                numberOfVideos = numberOfVideos,
            )
        }
        // Looks up Kotlin's default-argument constructor: the 25 property types in declaration
        // order, then a primitive int for the mask, then the marker type. Its parameter list must
        // change whenever a property is added, removed or reordered.
        val localConstructor = constructorRef
            ?: WebTvTrackingInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                List::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                List::class.java,
                RequestTrackingInfo::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Required properties are checked here too, because this path skips the checks inside the
        // direct constructor call above.
        contentId ?: throw missingProperty("contentId", "contentId", reader)
        pageName ?: throw missingProperty("pageName", "pageName", reader)
        title ?: throw missingProperty("title", "title", reader)
        contentType ?: throw missingProperty("contentType", "contentType", reader)
        pageLevels ?: throw missingProperty("pageLevels", "sections", reader)
        linkUrl ?: throw missingProperty("linkUrl", "linkUrl", reader)
        // Passes setMask1 so every still-set bit for a tracked property uses that property's
        // default. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            contentId,
            pageName,
            title,
            isPremium,
            contentType,
            type,
            pageLevels,
            sectionTree,
            linkUrl,
            publishDate,
            publishDateDatepartSweden,
            publishDateTimepartSweden,
            socialMediaImage,
            videoPosition,
            sourceType,
            authors,
            topics,
            brand,
            system,
            contentAccessStatus,
            userHasAccess,
            contentLockType,
            eventParams,
            requestTrackingInfo,
            numberOfVideos,
            setMask1,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebTvTrackingInfo?) {
        // Rejects a null root value; callers that need null must use nullSafe on this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the properties in the same order as options, using the same adapter each one was
        // read with.
        writer.beginObject()
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("pageName")
        stringAdapter.toJson(writer, value_.pageName)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("isPremium")
        nullableBooleanAdapter.toJson(writer, value_.isPremium)
        writer.name("contentType")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        // pageLevels is written under "sections", the key fromJson reads it from, so a written
        // object reads back into the same property.
        writer.name("sections")
        listOfStringAdapter.toJson(writer, value_.pageLevels)
        writer.name("sectionTree")
        nullableListOfStringAdapter.toJson(writer, value_.sectionTree)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("publishDate")
        nullableStringAdapter.toJson(writer, value_.publishDate)
        writer.name("publishDateDatepartSweden")
        nullableStringAdapter.toJson(writer, value_.publishDateDatepartSweden)
        writer.name("publishDateTimepartSweden")
        nullableStringAdapter.toJson(writer, value_.publishDateTimepartSweden)
        writer.name("socialMediaImage")
        nullableStringAdapter.toJson(writer, value_.socialMediaImage)
        writer.name("videoPosition")
        nullableIntAdapter.toJson(writer, value_.videoPosition)
        writer.name("sourceType")
        nullableStringAdapter.toJson(writer, value_.sourceType)
        writer.name("authors")
        nullableListOfStringAdapter.toJson(writer, value_.authors)
        writer.name("topics")
        nullableListOfStringAdapter.toJson(writer, value_.topics)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value_.brand)
        writer.name("system")
        nullableStringAdapter.toJson(writer, value_.system)
        writer.name("contentAccessStatus")
        nullableStringAdapter.toJson(writer, value_.contentAccessStatus)
        writer.name("userHasAccess")
        nullableBooleanAdapter.toJson(writer, value_.userHasAccess)
        writer.name("contentLockType")
        nullableStringAdapter.toJson(writer, value_.contentLockType)
        writer.name("eventParams")
        // A null eventParams is passed to the adapter as is, so the written JSON does not bring
        // back the constructor default on a later read.
        nullableListOfBnParamAdapter.toJson(writer, value_.eventParams)
        writer.name("requestTrackingInfo")
        nullableRequestTrackingInfoAdapter.toJson(writer, value_.requestTrackingInfo)
        writer.name("numberOfVideos")
        nullableIntAdapter.toJson(writer, value_.numberOfVideos)
        writer.endObject()
    }

    /**
     * Returns a fixed label for logs and debugging; it contains no property values.
     */
    override fun toString(): String = "GeneratedJsonAdapter(WebTvTrackingInfo)"
}
