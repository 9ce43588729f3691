/*
 * Reads and writes MenuTheme as a JSON object whose only member is "items". Because items has a
 * default value, reading tracks in a bit mask whether "items" was seen. It calls the constructor
 * directly when "items" was seen and otherwise uses a cached reflective constructor that applies
 * the default.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MenuThemeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MenuTheme>() {
    /**
     * Index 0 is "items", which matches both the when branch and bit 0 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(), "items")

    /**
     * Volatile, so a constructor stored by one thread is visible to others. Two threads may both
     * look it up, and either result is then stored.
     */
    @Volatile
    private var constructorRef: Constructor<MenuTheme>? = null

    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("MenuTheme").append(')') }

    override fun fromJson(reader: JsonReader): MenuTheme = reader.run {
        var items: List<MenuItem>? = null
        // -1 sets every bit, and a set bit means that parameter still needs its default.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    items = listOfMenuItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
                            reader)
                    // Clear the bit of "items" so its default value is not used.
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // Example: if "items" was read, bit 0 is cleared, mask0 becomes 0xfffffffe, and this
        // branch is taken. If "items" was absent, mask0 stays -1 and the reflective path is used.
        if (mask0 == 0xfffffffe.toInt()) {
            MenuTheme(
                items = items!!
            )
        } else {
            // This looks up the constructor that takes the parameter, an int mask and a marker,
            // and the lookup runs only while constructorRef is still null.
            val localConstructor: Constructor<MenuTheme> = this@MenuThemeJsonAdapter.constructorRef ?:
                MenuTheme::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@MenuThemeJsonAdapter.constructorRef = it }
            // items is null here, and the mask with bit 0 set makes the constructor use
            // emptyList() in its place.
            localConstructor.newInstance(
                items,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MenuTheme?): Unit = writer.run {
        // A null value is rejected, so nullable fields need a nullSafe wrapper around this
        // adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("items")
        // The list is always written, even when it is empty.
        listOfMenuItemAdapter.toJson(this, value.items)
        endObject()
    }
}
