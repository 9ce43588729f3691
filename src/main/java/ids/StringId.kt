/*
 * An identifier whose equality, hash and string form all come from its wrapped string value.
 */
package ids

class StringId(override val value: String) : Identifier2 {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringId) return false
        return value == other.value
    }

    override fun hashCode() = value.hashCode()

    override fun toString() = value
}
