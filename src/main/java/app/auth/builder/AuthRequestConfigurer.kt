package app.auth.builder

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.dsl.onOptions

/** Applies [configurationBlock] to the definition and updates the registry for the options it changed. */
fun <R> KoinDefinition<R>.applyConfiguration(configurationBlock: ((BeanDefinition<R>) -> Unit)?): KoinDefinition<R> =
    // A null block leaves everything unchanged; the receiver is still returned. Koin's onOptions
    // re-indexes a changed qualifier or added secondary types, and registers an eager single.
    onOptions(configurationBlock)
