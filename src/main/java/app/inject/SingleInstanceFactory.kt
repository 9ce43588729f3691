package app.inject

import app.inject.definition.BeanDefinition
import app.inject.platform.NameResolver

/**
 * A factory that stores a single instance of a bean once it has been created.
 *
 * Subsequent requests for the bean will return the stored instance.
 *
 * @param beanDefinition The definition of the bean to be created.
 */
class SingleInstanceFactory(beanDefinition: BeanDefinition) : InstanceFactory(beanDefinition) {

    /** Holds the single instance of the bean once it has been created. */
    private var instance: Any? = null

    /**
     * Gets an instance of the bean.
     *
     * If the instance has already been stored, it is returned. Otherwise resolution
     * is delegated to the base implementation.
     *
     * @param context The resolution context for the operation.
     * @return The stored instance, or the result of the base implementation.
     */
    override fun get(context: ResolutionContext): Any {
        // This check is not inside runSynchronized. Once instance is set, every later call returns
        // it without reaching super.get.
        return if (instance == null) {
            // No stored instance yet: delegate to the base implementation.
            super.get(context)
        } else {
            // Otherwise, return the stored instance.
            requireInstance()
        }
    }

    /**
     * Creates the single instance of the bean if it does not exist yet.
     *
     * The creation block is run through `NameResolver.runSynchronized` with this factory
     * as the first argument; the stored instance is returned afterwards.
     *
     * @param context The resolution context for the operation.
     * @return The newly created or existing single instance.
     */
    override fun create(context: ResolutionContext): Any {
        // Run the creation block through NameResolver.runSynchronized.
        NameResolver.runSynchronized(this, SingleInstanceCreator(context))
        // The instance should now be available.
        return requireInstance()
    }

    /**
     * Ensures that an instance exists and returns it, throwing an exception if not.
     */
    private fun requireInstance(): Any {
        // Reaching the throw means the creation block stored nothing, so a null is never returned
        // as Any.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    /**
     * Checks if the instance has already been created and stored.
     * @param context The resolution context.
     * @return True if an instance exists, false otherwise.
     */
    open fun hasInstance(context: ResolutionContext): Boolean = instance != null

    /**
     * A block that resolves and stores a new instance only if one
     * doesn't already exist, using the provided [ResolutionContext].
     */
    private inner class SingleInstanceCreator(private val context: ResolutionContext) : () -> Unit {
        override fun invoke() {
            // The check is repeated inside the block, so a run that starts after another has
            // stored the instance keeps the first one.
            if (!hasInstance(context)) {
                // Resolve the instance through `get` and store it.
                instance = get(context)
            }
        }
    }
}
