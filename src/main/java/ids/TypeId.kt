/*
 * An identifier for a type whose value is resolved once at construction; equality needs the same
 * runtime class and value, and toString appends a quote.
 */
package ids

import sl.LinkNameCache
import xg.KClassType

class TypeId(val type: KClassType) : Identifier2 {

    override val value = LinkNameCache.resolveName(type)

    override fun equals(other: Any?): Boolean =
        this === other || (other != null && javaClass == other::class.java &&
                value == (other as TypeId).value)

    override fun hashCode() = value.hashCode()

    override fun toString() = "$value'"
}
