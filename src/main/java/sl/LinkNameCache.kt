/*
 * Caches NameResolver.nameOf results per KClassType: resolveName reads the shared map first, and
 * computeName resolves and stores the name on a miss.
 */
package sl

import ul.NameResolver
import xg.KClassType

object LinkNameCache {
    val cache: MutableMap<KClassType, String> = NameResolver.createCacheMap()

    fun resolveName(type: KClassType): String {
        return cache[type] ?: computeName(type)
    }

    fun computeName(type: KClassType): String {
        val name = NameResolver.nameOf(type)
        cache[type] = name
        return name
    }
}
