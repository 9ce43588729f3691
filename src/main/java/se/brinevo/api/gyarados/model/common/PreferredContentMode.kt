/*
 * Two content modes, each carrying its own parameterName string.
 */
package se.brinevo.api.gyarados.model.common

enum class PreferredContentMode(val parameterName: String) {
    FILL("fill"),
    NONE("")
}
