/*
 * Both functions wrap the given string unchanged in a StringId.
 */
package ids

fun fromName(name: String): StringId = StringId(name)

fun fromValue(name: String): StringId = StringId(name)
