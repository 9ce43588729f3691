/*
 * A value type holding one source string, with data-class equality.
 */
package se.brinevo.api.gyarados.model.common

data class Unknown(val source: String)
