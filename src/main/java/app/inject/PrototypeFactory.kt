package app.inject

import app.inject.definition.BeanDefinition

/**
 * A factory that keeps no instance of its own: every call to [create] resolves through [get].
 *
 * @param beanDefinition The definition of the bean to be created by this factory.
 */
class PrototypeFactory(beanDefinition: BeanDefinition) : InstanceFactory(beanDefinition) {
    /**
     * No instance is kept here, so each call returns whatever get yields for the given context.
     */
    override fun create(context: ResolutionContext): Any {
        // Always delegate to the `get` method.
        return get(context)
    }
}
