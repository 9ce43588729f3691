/*
 * Holds an ordered list of values that are looked up by class. A cursor moves forward only on
 * positional matches, and get picks a lookup strategy from isStrict.
 */
package app.inject.param

import kotlin.reflect.KClass

open class Parameters(
    _values: List<Any?> = mutableListOf(),
    val isStrict: Boolean? = null,
) {
    val values: List<Any?> = _values

    private var index = 0

    fun findFirst(clazz: KClass<*>): Any? {
        val firstName = values.firstOrNull {
            clazz.isInstance(it)
        }
        return firstName
    }

    /**
     * A match returns the value at the cursor and advances the cursor. A mismatch returns null and
     * leaves the cursor where it is.
     */
    fun takeCurrent(clazz: KClass<*>): Any? = values[index].takeIf {
        clazz.isInstance(it)
    }?.apply {
        advance()
    }

    // Without a strictness flag, the value at the current position is tried before any matching one
    open fun get(clazz: KClass<*>): Any? =
        if (values.isEmpty()) null else when (isStrict) {
            null -> takeCurrent(clazz) ?: findFirst(clazz)
            // In strict mode only the value at the cursor is considered, and with false the first
            // match anywhere is returned.
            true -> takeCurrent(clazz)
            else -> findFirst(clazz)
        }

    /**
     * The cursor stops at the last index, so with values [a, b] a third positional take sees b
     * again.
     */
    fun advance() {
        if (index < values.lastIndex) {
            index++
        }
    }

    override fun toString() = "DefinitionParameters" + values.toList()

}
