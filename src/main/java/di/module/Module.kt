/*
 * Holds one group of dependency definitions, each factory registered under a string key built from
 * class name, qualifier and scope qualifier. Modules can include other modules, and the utilities
 * flatten those includes later. Identity is a generated name, so two modules are equal only when
 * they share that name, whatever their contents.
 */
package di.module

import app.inject.InstanceFactory
import app.inject.SingleInstanceFactory
import app.platform.PlatformTools
import app.reflect.KClassType
import di.definition.MappingKeys
import kotlin.collections.HashMap
import kotlin.collections.HashSet

internal class Module constructor(val isEager: Boolean) {
    internal val name = PlatformTools.generateName()
    val factories = HashSet<SingleInstanceFactory<*>>()
    val mappings = HashMap<String, InstanceFactory<*>>()
    val declaredTypes = HashSet<KClassType>()
    val includedModules = ArrayList<Module>()

    fun include(vararg module: Module) {
        includedModules.addAll(module)
    }

    /**
     * Keyed by the definition's own class; a later factory with the same key replaces the earlier
     * one in mappings.
     */
    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        val definition = instanceFactory.beanDefinition

        val key = MappingKeys.key(
            definition.className,
            definition.qualifier,
            definition.scopeQualifier
        )
        putFactory(key, instanceFactory)
    }

    /**
     * Adds one mapping per secondary type, each pointing at the same factory; with no secondary
     * types, nothing is added.
     */
    fun registerFactoryForAllTypes(instanceFactory: InstanceFactory<*>){
        val definition = instanceFactory.beanDefinition
        definition.secondaryTypes.forEach {
            val key = MappingKeys.key(
                    it,
                    definition.qualifier,
                    definition.scopeQualifier
            )

            putFactory(key, instanceFactory)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Module
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    internal fun addFactory(instanceFactory: SingleInstanceFactory<*>) {
        factories += instanceFactory
    }

    /**
     * A plain map put, so an existing mapping under the same key is overwritten with no error.
     */
    fun putFactory(mapping: String, factory: InstanceFactory<*>) {
        mappings[mapping] = factory
    }
}
