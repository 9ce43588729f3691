/*
 * Reads and writes HeaderTheme as a JSON object, passing the title to a Title adapter and the menu
 * to a nullable MenuTheme adapter. The title must be present and non-null. The menu may be absent
 * or null, and both cases give a null menu. Unknown members are skipped.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HeaderThemeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeaderTheme>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "menu")

    private val titleAdapter: JsonAdapter<Title> = moshi.adapter(
            Title::class.java, emptySet(), "title")

    /**
     * This adapter is nullable, so a JSON null for "menu" is accepted instead of failing.
     */
    private val nullableMenuThemeAdapter: JsonAdapter<MenuTheme?> = moshi.adapter(
            MenuTheme::class.java, emptySet(), "menu")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("HeaderTheme").append(')') }

    override fun fromJson(reader: JsonReader): HeaderTheme = reader.run {
        beginObject()
        var title: Title? = null
        var menu: MenuTheme? = null
        while (hasNext()) {
            when (selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // There is no null check here, so an explicit null menu has the same result as an
                // absent one.
                1 -> menu = nullableMenuThemeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        // After the object closes, only title is checked for presence, because menu is allowed to
        // stay null.
        endObject()
        HeaderTheme(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            menu = menu
        )
    }

    override fun toJson(writer: JsonWriter, value: HeaderTheme?): Unit = writer.run {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("title")
        titleAdapter.toJson(this, value.title)
        name("menu")
        // A null menu is still passed to the nullable adapter, so whether "menu": null appears in
        // the output depends on the writer's null setting.
        nullableMenuThemeAdapter.toJson(this, value.menu)
        endObject()
    }
}
