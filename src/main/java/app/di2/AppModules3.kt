package app.di2

import app.auth.builder.AuthRequestConfigurer
import app.collections.EmptyLists
import app.di3.ModuleFactory
import app.inject.SingleInstanceFactory
import billing.BillingComponents
import di.definition.BeanDefinition
import di.definition.DefinitionRegistrar
import di.definition.Kind
import di.module.Module
import di.scope.ScopeQualifiers

internal object AppModules3 {

    internal val module: Module = ModuleFactory.createModule { billingModule ->
        val qualifier = ScopeQualifiers.root()
        val kind = Kind.Singleton
        // No secondary types, so the bean is bound only under BillingComponents.
        val secondaryTypes = EmptyLists.empty()
        val definition = BillingComponentsFactory()
        val beanDefinition = BeanDefinition<Any>(qualifier, BillingComponents::class, null, definition, kind, secondaryTypes)
        val singleInstanceFactory = SingleInstanceFactory<Any>(beanDefinition)
        // Register before the eager check and AuthRequestConfigurer, which both reuse this same
        // factory.
        billingModule.registerFactory(singleInstanceFactory)
        // Eager modules also prepare the instance for creation at start.
        if (billingModule.isEager()) {
            billingModule.addFactory(singleInstanceFactory)
        }
        // The registrar wraps this same factory and is passed no options.
        AuthRequestConfigurer.apply(DefinitionRegistrar(billingModule, singleInstanceFactory), null)
    }
}
