/*
 * Converts AccountSettings.Group to and from a JSON object with the keys groupName,
 * visibleWhenLoggedOut and groupOptions, all three required and non-null. fromJson reads the
 * object once and matches each key by its index in options. It hands the value to one of three
 * delegate adapters that are built once, at construction. It builds the Group only after
 * endObject. toJson writes the same three keys in a fixed order through the same delegates.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.bntracking.BuilderUtil
import se.brinevo.api.bntracking.MoshiAdapters
import se.brinevo.api.bntracking.ParameterizedMoshiAdapters

public class AccountSettings_GroupJsonAdapter(moshi: Moshi) :
        JsonAdapter<AccountSettings.Group>() {
  /**
   * The order of these names sets the indices 0, 1 and 2 that the fromJson branches match on, so
   * reordering one without the other sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("groupName",
      "visibleWhenLoggedOut", "groupOptions")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.classAdapter(moshi,
      String::class.java, "groupName", "adapter(...)")

  private val booleanAdapter: JsonAdapter<Boolean> = MoshiAdapters.classAdapter(moshi,
      Boolean::class.java,
      "visibleWhenLoggedOut", "adapter(...)")

  private val listOfGroupOptionAdapter: JsonAdapter<List<AccountSettings.GroupOption>> =
      ParameterizedMoshiAdapters.parameterizedAdapter(moshi,
      Types.newParameterizedType(List::class.java, AccountSettings.GroupOption::class.java),
      "groupOptions", "adapter(...)")

  override fun toString(): String = BuilderUtil.buildString("GeneratedJsonAdapter(AccountSettings.Group)", 43, "toString(...)")

  override fun fromJson(reader: JsonReader): AccountSettings.Group {
    // Each field starts as null so that a key never seen can be told apart from one that was read,
    // and a repeated key simply overwrites the earlier value.
    var groupName: String? = null
    var visibleWhenLoggedOut: Boolean? = null
    var groupOptions: List<AccountSettings.GroupOption>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            groupName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("groupName", "groupName", reader)
        1 ->
            visibleWhenLoggedOut = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("visibleWhenLoggedOut", "visibleWhenLoggedOut", reader)
        2 ->
            groupOptions = listOfGroupOptionAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("groupOptions", "groupOptions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null has already failed above with unexpectedNull, while a key that never
    // appeared fails here with missingProperty; for example {"groupName":"a","groupOptions":[]}
    // fails on visibleWhenLoggedOut.
    return AccountSettings.Group(
        groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
        visibleWhenLoggedOut = visibleWhenLoggedOut ?: throw
            Util.missingProperty("visibleWhenLoggedOut", "visibleWhenLoggedOut", reader),
        groupOptions = groupOptions ?: throw Util.missingProperty("groupOptions", "groupOptions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountSettings.Group?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupName")
    stringAdapter.toJson(writer, value_.groupName)
    writer.name("visibleWhenLoggedOut")
    booleanAdapter.toJson(writer, value_.visibleWhenLoggedOut)
    writer.name("groupOptions")
    listOfGroupOptionAdapter.toJson(writer, value_.groupOptions)
    writer.endObject()
  }
}
