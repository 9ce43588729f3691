/*
 * Converts a ProfilePage to and from a JSON object with the keys items and login_state. The list
 * adapter is resolved once for the parameterized type List<ProfilePageItem>, so each element is
 * converted by whatever adapter Moshi holds for ProfilePageItem. The enum adapter maps the strings
 * logged-in and logged-out to LoginState values.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.ParameterizedType
import se.brinevo.api.gyarados.model.profile.ProfilePage.LoginState

internal class ProfilePageJsonAdapter(moshi: Moshi) : JsonAdapter<ProfilePage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("items", "login_state")

    private val listOfProfilePageItemAdapter: JsonAdapter<List<ProfilePageItem>> = run {
        // Building a parameterized type keeps the element type available at runtime; a plain List
        // class would lose it.
        val listType: ParameterizedType = Types.newParameterizedType(
            List::class.java,
            ProfilePageItem::class.java
        )
        moshi.adapter(listType, emptySet(), "items")
    }

    private val loginStateAdapter: JsonAdapter<LoginState> = moshi.adapter(LoginState::class.java,
        emptySet(), "loginState")


    /**
     * 33 characters: 20 for the prefix, 2 brackets and 11 for ProfilePage.
     */
    override fun toString(): String = buildString(capacity  = 33) {
        append("GeneratedJsonAdapter").append('(').append("ProfilePage").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfilePage {
        reader.beginObject()
        var items: List<ProfilePageItem>? = null
        var loginState: LoginState? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfProfilePageItemAdapter.fromJson(reader)
                        ?: throw unexpectedNull("items", "items", reader)
                }

                // The error messages name both the Kotlin property loginState and the JSON key
                // login_state, because the two differ.
                1 -> loginState = loginStateAdapter.fromJson(reader)
                    ?: throw unexpectedNull("loginState", "login_state", reader)

                -1 -> { // Unknown name, skip it.
                    // selectName leaves an unmatched key unread, so the key is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProfilePage(
            items = items ?: throw missingProperty("items", "items", reader),
            loginState =
                loginState ?: throw missingProperty("loginState", "login_state", reader)

        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfilePage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfProfilePageItemAdapter.toJson(writer, value_.items)
        // The value is written under the JSON key login_state, so fromJson reads this output back
        // through branch 1.
        writer.name("login_state")
        loginStateAdapter.toJson(writer, value_.loginState)
        writer.endObject()
    }
}
