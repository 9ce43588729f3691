/*
 * Converts MenuItem to and from a JSON object, passing each field to a delegate adapter held in a
 * field, including a list adapter of MenuItem itself for nested links. fromJson reads keys into
 * locals and records in a bit mask which defaulted parameters were never seen. When all of them
 * were read, it calls the ordinary constructor. Otherwise it calls Kotlin's defaults constructor
 * through reflection, so the data class supplies its own default values. That reflective
 * constructor is looked up the first time it is needed and cached in constructorRef. toJson writes
 * all seven keys in declaration order.
 */
package se.brinevo.api.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import se.brinevo.api.bntracking.BnEngagement
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters
import se.brinevo.api.gyarados.model.common.link.StandardLink

class MenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<MenuItem>() {
  /**
   * Indices returned by selectName follow this order, so the when branches in fromJson depend on
   * it; reordering requires changing both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "hideInTopLevelMenu", "link", "rightAssetIdentifier", "leftAssetIdentifier", "links", "tracking")

  private val stringAdapter: JsonAdapter<String> =
          MoshiAdapters.classAdapter(moshi, String::class.java, "label", "adapter(...)")

  private val booleanAdapter: JsonAdapter<Boolean> =
          MoshiAdapters.classAdapter(moshi, java.lang.Boolean.TYPE, "hideInTopLevelMenu", "adapter(...)")

  private val nullableStandardLinkAdapter: JsonAdapter<StandardLink> =
          MoshiAdapters.classAdapter(moshi, StandardLink::class.java, "link", "adapter(...)")

  private val nullableStringAdapter: JsonAdapter<String> =
          MoshiAdapters.classAdapter(moshi, String::class.java, "rightAssetIdentifier", "adapter(...)")

  private val nullableListOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
          ParameterizedMoshiAdapters.parameterizedAdapter(moshi, Types.newParameterizedType(MutableList::class.java, MenuItem::class.java), "links", "adapter(...)")

  private val nullableBnEngagementAdapter: JsonAdapter<BnEngagement> =
          MoshiAdapters.classAdapter(moshi, BnEngagement::class.java, "tracking", "adapter(...)")

  /**
   * Holds the cached reflective constructor. It is volatile so a lookup done on one thread becomes
   * visible to others; concurrent first calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<MenuItem>? = null

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(MenuItem)", 30, "toString(...)")


  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): MenuItem {
    var label: String? = null
    // This is only a placeholder: when the key is absent, the mask tells the defaults constructor
    // to ignore this value and use the declared default.
    var hideInTopLevelMenu = false
    var link: StandardLink? = null
    var rightAssetIdentifier: String? = null
    var leftAssetIdentifier: String? = null
    var links: List<MenuItem>? = null
    var tracking: BnEngagement? = null
    // Bit set for each defaulted parameter that was not read
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // label is non-null: an explicit JSON null throws here, while a missing key is reported
        // only after the object ends.
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
        1 -> {
          // A JSON null for the flag is an error; it does not fall back to the default.
          hideInTopLevelMenu = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideInTopLevelMenu", "hideInTopLevelMenu", reader)
          // Clears bit 1, the parameter position of hideInTopLevelMenu: -1 (all ones) becomes
          // 0xfffffffd, which marks that default as not needed.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // The remaining fields accept JSON null and stay null when their key is absent, so they
        // need no mask bit.
        2 -> link = nullableStandardLinkAdapter.fromJson(reader)
        3 -> rightAssetIdentifier = nullableStringAdapter.fromJson(reader)
        4 -> leftAssetIdentifier = nullableStringAdapter.fromJson(reader)
        5 -> links = nullableListOfMenuItemAdapter.fromJson(reader)
        6 -> tracking = nullableBnEngagementAdapter.fromJson(reader)
        -1 -> {
          // selectName returns -1 for keys outside options; the name and its whole value, nested
          // or not, are skipped.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Example: {"label":"Home","hideInTopLevelMenu":true} leaves mask0 at 0xfffffffd and takes the
    // direct path, while {"label":"Home"} leaves it at -1 and falls through to the reflective
    // call.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every defaulted parameter was read, so the constructor can be called directly
      if (label == null) {
        throw Util.missingProperty("label", "label", reader)
      }
      return MenuItem(
              label,
              hideInTopLevelMenu,
              link,
              rightAssetIdentifier,
              leftAssetIdentifier,
              links,
              tracking
      )
    }
    // The parameter list is the data class's seven types followed by the int mask and the marker
    // type, which matches the Kotlin defaults constructor signature.
    val localConstructor: Constructor<MenuItem> = this.constructorRef
            ?: MenuItem::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
                    StandardLink::class.java, String::class.java, String::class.java, List::class.java,
                    BnEngagement::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
    // The label check is repeated on this path because the direct-constructor branch above is
    // skipped whenever the flag key was missing.
    if (label == null) {
      throw Util.missingProperty("label", "label", reader)
    }
    // Passing mask0 means each set bit selects the declared default for that parameter; the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
            label,
            hideInTopLevelMenu,
            link,
            rightAssetIdentifier,
            leftAssetIdentifier,
            links,
            tracking,
            mask0,
            null
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: MenuItem?) {
    // Null input throws; callers who want a JSON null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is emitted in a fixed order, the defaulted flag included, whatever its value.
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("hideInTopLevelMenu")
    booleanAdapter.toJson(writer, value_.hideInTopLevelMenu)
    writer.name("link")
    nullableStandardLinkAdapter.toJson(writer, value_.link)
    writer.name("rightAssetIdentifier")
    nullableStringAdapter.toJson(writer, value_.rightAssetIdentifier)
    writer.name("leftAssetIdentifier")
    nullableStringAdapter.toJson(writer, value_.leftAssetIdentifier)
    writer.name("links")
    nullableListOfMenuItemAdapter.toJson(writer, value_.links)
    writer.name("tracking")
    nullableBnEngagementAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }

}
