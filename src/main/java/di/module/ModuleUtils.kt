/*
 * Flattens module include trees depth-first into an ordered set, and raises duplicate-definition
 * errors.
 */
package di.module

import app.errors.ConfigException
import app.inject.InstanceFactory

internal fun collectModules(list: List<Module>, set: MutableSet<Module>) {
    list.forEach {
        set += it
        collectModules(it.includedModules, set)
    }
}

/**
 * A LinkedHashSet keeps first-seen order: if A includes B and B includes C, the result is A, B, C.
 */
internal fun flattenModules(modules: List<Module>): Set<Module> {
    val set = LinkedHashSet<Module>()
    collectModules(modules, set)
    return set
}

/**
 * Declared Unit, but it always throws ConfigException naming the definition and the key.
 */
internal fun throwDuplicateDefinition(factory: InstanceFactory<*>, mapping: String): Unit =
    throw ConfigException("Already existing definition for ${factory.beanDefinition} at $mapping")
