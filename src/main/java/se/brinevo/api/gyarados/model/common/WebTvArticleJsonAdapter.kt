/*
 * Converts WebTvArticle objects to and from JSON objects using Moshi, with one delegate adapter
 * per property type. fromJson reads each key into a local variable. It uses a bitmask to record
 * which defaulted constructor parameters appeared in the JSON. If all of them appeared, it calls
 * the primary constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor
 * through cached reflection. Four properties that are not constructor parameters are assigned
 * afterwards. toJson writes all 23 properties in a fixed order under the same JSON names that
 * fromJson accepts.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.common.settings.WebTvSettings

/**
 * All delegate adapters are resolved from the given Moshi once, when the adapter is created, and
 * are then reused for every read and write.
 */
class WebTvArticleJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvArticle>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order. Reordering or inserting a name silently remaps keys to
     * the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "linkUrl", "headline", "subHeadline", "isLive", "isPremium", "image",
            "publishDateFormatted", "duration", "durationFormatted", "isVR", "videoStreams",
            "isNativeAd", "settings", "autoplay", "playNative", "isSticky", "type", "videoTitle",
            "tracking", "trackingVideoParams", "sourceSettings", "viewSourceUrl", "autoStartVideo"
    )

    /**
     * Shared by every string property that must not be null: linkUrl, headline,
     * publishDateFormatted and viewSourceUrl. A JSON null comes back as null, and the callers turn
     * that into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "linkUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subHeadline")

    /**
     * Uses the primitive boolean type for every required boolean. A JSON null still yields null
     * here, which is why each read is followed by a null check.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isLive")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
            emptySet(), "image")

    /**
     * Uses the boxed Integer type so that duration can hold a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "duration")

    /**
     * Built as the parameterized type List<VideoStream>, so each element is decoded by whatever
     * VideoStream adapter Moshi provides.
     */
    private val listOfVideoStreamAdapter: JsonAdapter<List<VideoStream>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, VideoStream::class.java),
                    emptySet(), "videoStreams")

    private val webTvSettingsAdapter: JsonAdapter<WebTvSettings> = moshi
            .adapter(WebTvSettings::class.java, emptySet(), "settings")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> = moshi
            .adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val videoParamsAdapter: JsonAdapter<VideoParams> = moshi
            .adapter(VideoParams::class.java, emptySet(), "trackingVideoParams")

    private val nullableStandardSettingsAdapter: JsonAdapter<StandardSettings> = moshi
            .adapter(StandardSettings::class.java, emptySet(), "sourceSettings")

    @Volatile
    private var constructorRef: Constructor<WebTvArticle>? = null


    override fun toString(): String = "GeneratedJsonAdapter(WebTvArticle)"

    /**
     * The result is produced in three stages: read all keys, validate the required ones and
     * construct, then assign the post-construction properties. An unknown key is skipped, a
     * duplicate key overwrites the earlier value, and a JSON null for a non-null property throws
     * at once.
     */
    override fun fromJson(reader: JsonReader): WebTvArticle {
        var linkUrl: String? = null
        var headline: String? = null
        var subHeadline: String? = null
        var isLive: Boolean? = null
        // Starts at false rather than null. The value passed to the constructor only counts when
        // the key was read; otherwise bit 4 stays set and the constructor default applies.
        var isPremium: Boolean? = false
        var image: ImageInfo? = null
        var publishDate: String? = null
        var duration: Int? = null
        var durationFormatted: String? = null
        var isVR: Boolean? = null
        var videoStreams: List<VideoStream>? = null
        var isNativeAd: Boolean? = null
        var settings: WebTvSettings? = null
        var autoPlay: Boolean? = null
        var playNative: Boolean? = false
        var isSticky: Boolean? = false
        var type: String? = null
        var videoTitle: String? = null
        var tracking: ContentTracking? = null
        var trackingVideoParams: VideoParams? = null
        var sourceSettings: StandardSettings? = null
        // Needed because a JSON null is a legitimate value for sourceSettings. The flag
        // distinguishes "read as null" from "absent", and only the former overwrites the property.
        var sourceSettingsSet = false
        var viewSourceUrl: String? = null
        var autoStartVideo: Boolean? = null
        // Each cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask0 = -1
        // Moshi throws unless the next token starts an object, so arrays or primitives at this
        // position fail here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    linkUrl = stringAdapter.fromJson(reader)
                    if (linkUrl == null) {
                        throw Util.unexpectedNull("linkUrl", "linkUrl", reader)
                    }
                }
                1 -> {
                    headline = stringAdapter.fromJson(reader)
                    if (headline == null) {
                        throw Util.unexpectedNull("headline", "headline", reader)
                    }
                }
                2 -> subHeadline = nullableStringAdapter.fromJson(reader)
                3 -> {
                    isLive = booleanAdapter.fromJson(reader)
                    if (isLive == null) {
                        throw Util.unexpectedNull("isLive", "isLive", reader)
                    }
                }
                4 -> {
                    isPremium = booleanAdapter.fromJson(reader)
                    if (isPremium == null) {
                        throw Util.unexpectedNull("isPremium", "isPremium", reader)
                    }
                    // Clears bit 4, the constructor position of isPremium, so the value that was
                    // read is used instead of the default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    image = imageInfoAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                6 -> {
                    publishDate = stringAdapter.fromJson(reader)
                    if (publishDate == null) {
                        throw Util.unexpectedNull("publishDate",
                                "publishDateFormatted", reader)
                    }
                }
                7 -> duration = nullableIntAdapter.fromJson(reader)
                8 -> durationFormatted = nullableStringAdapter.fromJson(reader)
                9 -> {
                    isVR = booleanAdapter.fromJson(reader)
                    if (isVR == null) {
                        throw Util.unexpectedNull("isVR", "isVR", reader)
                    }
                }
                10 -> {
                    videoStreams = listOfVideoStreamAdapter.fromJson(reader)
                    if (videoStreams == null) {
                        throw Util.unexpectedNull("videoStreams",
                                "videoStreams", reader)
                    }
                }
                11 -> {
                    isNativeAd = booleanAdapter.fromJson(reader)
                    if (isNativeAd == null) {
                        throw Util.unexpectedNull("isNativeAd",
                                "isNativeAd", reader)
                    }
                }
                12 -> {
                    settings = webTvSettingsAdapter.fromJson(reader)
                    if (settings == null) {
                        throw Util.unexpectedNull("settings", "settings", reader)
                    }
                }
                13 -> {
                    autoPlay = booleanAdapter.fromJson(reader)
                    if (autoPlay == null) {
                        throw Util.unexpectedNull("autoPlay", "autoplay", reader)
                    }
                }
                14 -> {
                    playNative = booleanAdapter.fromJson(reader)
                    if (playNative == null) {
                        throw Util.unexpectedNull("playNative",
                                "playNative", reader)
                    }
                    // Clears bit 14, the constructor position of playNative.
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    isSticky = booleanAdapter.fromJson(reader)
                    if (isSticky == null) {
                        throw Util.unexpectedNull("isSticky", "isSticky", reader)
                    }
                    // Clears bit 15, the constructor position of isSticky.
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Clears bit 16, the constructor position of type. The bit is cleared even
                    // when the value read is null, so an explicit JSON null overrides the default.
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> videoTitle = nullableStringAdapter.fromJson(reader)
                18 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    // Clears bit 18, the constructor position of tracking; as with type, an
                    // explicit null counts as read.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    trackingVideoParams = videoParamsAdapter.fromJson(reader)
                    if (trackingVideoParams == null) {
                        throw Util.unexpectedNull("trackingVideoParams",
                                "trackingVideoParams", reader)
                    }
                }
                20 -> {
                    sourceSettings = nullableStandardSettingsAdapter.fromJson(reader)
                    sourceSettingsSet = true
                }
                21 -> {
                    viewSourceUrl = stringAdapter.fromJson(reader)
                    if (viewSourceUrl == null) {
                        throw Util.unexpectedNull("viewSourceUrl", "viewSourceUrl", reader)
                    }
                }
                22 -> {
                    autoStartVideo = booleanAdapter.fromJson(reader)
                    if (autoStartVideo == null) {
                        throw Util.unexpectedNull("autoStartVideo", "autoStartVideo", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are consumed as a name and value pair so that the loop stays
                    // aligned with the object's structure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: WebTvArticle
        // This constant is -1 with bits 4, 14, 15, 16 and 18 cleared, which means all five
        // defaulted parameters were read. For example, a body with isPremium, playNative,
        // isSticky, type and tracking takes this branch; leaving out only tracking keeps bit 18
        // set and takes the reflective branch.
        if (mask0 == 0xfffa3fef.toInt()) {
            // Required keys are checked only after the whole object has been read, so the error
            // names the first missing property in this order, not the first absent key in the
            // document.
            if (linkUrl == null) {
                throw Util.missingProperty("linkUrl", "linkUrl", reader)
            }
            if (headline == null) {
                throw Util.missingProperty("headline", "headline", reader)
            }
            if (isLive == null) {
                throw Util.missingProperty("isLive", "isLive", reader)
            }
            if (image == null) {
                throw Util.missingProperty("image", "image", reader)
            }
            if (publishDate == null) {
                throw Util.missingProperty("publishDate", "publishDateFormatted", reader)
            }
            if (isVR == null) {
                throw Util.missingProperty("isVR", "isVR", reader)
            }
            if (videoStreams == null) {
                throw Util.missingProperty("videoStreams", "videoStreams", reader)
            }
            if (isNativeAd == null) {
                throw Util.missingProperty("isNativeAd", "isNativeAd", reader)
            }
            if (settings == null) {
                throw Util.missingProperty("settings", "settings", reader)
            }
            if (autoPlay == null) {
                throw Util.missingProperty("autoPlay", "autoplay", reader)
            }
            // In this branch all five defaulted values were read and are non-null where required,
            // so the non-null assertions on isPremium, playNative and isSticky hold.
            result = WebTvArticle(linkUrl, headline, subHeadline,
                    isLive, isPremium!!, image, publishDate, duration, durationFormatted, isVR,
                    videoStreams, isNativeAd, settings, autoPlay, playNative!!, isSticky!!, type,
                    videoTitle, tracking)
        } else {
            // The synthetic constructor takes the 19 declared parameters, then the int mask, then
            // Moshi's marker type in the position of Kotlin's DefaultConstructorMarker.
            var localConstructor: Constructor<WebTvArticle>? = this.constructorRef
            if (localConstructor == null) {
                localConstructor = WebTvArticle::class.java.getDeclaredConstructor(String::class
                        .java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, ImageInfo::class.java, String::class.java, Int::class.javaObjectType, String::class
                        .java, Boolean::class.javaPrimitiveType, List::class.java, Boolean::class
                        .javaPrimitiveType, WebTvSettings::class.java, Boolean::class
                        .javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class
                        .javaPrimitiveType, String::class.java, String::class.java,
                        ContentTracking::class
                                .java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Stored only after a successful lookup; a failed lookup throws and leaves the
                // cache empty, so the next call tries again.
                this.constructorRef = localConstructor
            }
            // The same required-key checks as the direct branch, repeated because this branch
            // builds the object differently.
            if (linkUrl == null) {
                throw Util.missingProperty("linkUrl", "linkUrl", reader)
            }
            if (headline == null) {
                throw Util.missingProperty("headline", "headline", reader)
            }
            if (isLive == null) {
                throw Util.missingProperty("isLive", "isLive", reader)
            }
            if (image == null) {
                throw Util.missingProperty("image", "image", reader)
            }
            if (publishDate == null) {
                throw Util.missingProperty("publishDate", "publishDateFormatted", reader)
            }
            if (isVR == null) {
                throw Util.missingProperty("isVR", "isVR", reader)
            }
            if (videoStreams == null) {
                throw Util.missingProperty("videoStreams", "videoStreams", reader)
            }
            if (isNativeAd == null) {
                throw Util.missingProperty("isNativeAd", "isNativeAd", reader)
            }
            if (settings == null) {
                throw Util.missingProperty("settings", "settings", reader)
            }
            if (autoPlay == null) {
                throw Util.missingProperty("autoPlay", "autoplay", reader)
            }
            // Passes mask0 so the constructor knows which arguments to replace with defaults. For
            // example, if only isPremium was read, mask0 is -1 with only bit 4 cleared.
            // playNative, isSticky, type and tracking then take their declared defaults, and the
            // false, false, null and null passed here are ignored. The trailing null fills the
            // marker slot.
            val localResultInstance = localConstructor.newInstance(linkUrl, headline, subHeadline,
                    isLive, isPremium, image, publishDate, duration, durationFormatted, isVR,
                    videoStreams, isNativeAd, settings, autoPlay,
                    playNative, isSticky, type, videoTitle, tracking, mask0, null)
            result = localResultInstance
        }
        // trackingVideoParams, viewSourceUrl and autoStartVideo throw when read as null, so null
        // here only means the key was absent. In that case the value set by construction is kept.
        result.trackingVideoParams = trackingVideoParams ?: result.trackingVideoParams
        // Uses the flag rather than a null check so that "sourceSettings": null clears the
        // property, while a missing key leaves it untouched.
        if (sourceSettingsSet) {
            result.sourceSettings = sourceSettings
        }
        result.viewSourceUrl = viewSourceUrl ?: result.viewSourceUrl
        result.autoStartVideo = autoStartVideo ?: result.autoStartVideo
        return result
    }

    /**
     * Always emits an object with the same keys in the same order. The JSON names match the
     * options list, including publishDateFormatted for publishDate and autoplay for autoPlay, so
     * fromJson can read the output back.
     */
    override fun toJson(writer: JsonWriter, value: WebTvArticle?) {
        if (value == null) {
            // A null article is rejected here rather than written as a JSON null; callers that
            // need nulls must use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value.linkUrl)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("subHeadline")
        nullableStringAdapter.toJson(writer, value.subHeadline)
        writer.name("isLive")
        booleanAdapter.toJson(writer, value.isLive)
        writer.name("isPremium")
        booleanAdapter.toJson(writer, value.isPremium)
        writer.name("image")
        imageInfoAdapter.toJson(writer, value.image)
        writer.name("publishDateFormatted")
        stringAdapter.toJson(writer, value.publishDate)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.name("durationFormatted")
        nullableStringAdapter.toJson(writer, value.durationFormatted)
        writer.name("isVR")
        booleanAdapter.toJson(writer, value.isVR)
        writer.name("videoStreams")
        listOfVideoStreamAdapter.toJson(writer, value.videoStreams)
        writer.name("isNativeAd")
        booleanAdapter.toJson(writer, value.isNativeAd)
        writer.name("settings")
        webTvSettingsAdapter.toJson(writer, value.settings)
        writer.name("autoplay")
        booleanAdapter.toJson(writer, value.autoPlay)
        writer.name("playNative")
        booleanAdapter.toJson(writer, value.playNative)
        writer.name("isSticky")
        booleanAdapter.toJson(writer, value.isSticky)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("videoTitle")
        nullableStringAdapter.toJson(writer, value.videoTitle)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value.tracking)
        // The four post-construction properties are written like any other, so reading this output
        // back restores them through the assignments at the end of fromJson.
        writer.name("trackingVideoParams")
        videoParamsAdapter.toJson(writer, value.trackingVideoParams)
        writer.name("sourceSettings")
        nullableStandardSettingsAdapter.toJson(writer, value.sourceSettings)
        writer.name("viewSourceUrl")
        stringAdapter.toJson(writer, value.viewSourceUrl)
        writer.name("autoStartVideo")
        booleanAdapter.toJson(writer, value.autoStartVideo)
        writer.endObject()
    }
}
