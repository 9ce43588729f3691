package app.auth.builder

import gl.a_2
import gl.e_2
import app.inject.d_2

/** Applies [configurationBlock] to the definition and updates the registry for the options it changed. */
fun e_2.applyConfiguration(configurationBlock: ((a_2) -> Unit)?): e_2 {
    // A null block leaves everything unchanged; the receiver is still returned.
    configurationBlock?.let { block ->
        val beanDefinition = a().c()
        // Captured before the block runs so that a change made by the block can be detected.
        val oldIdentifier = beanDefinition.c()
        block.invoke(beanDefinition)
        if (beanDefinition.c() != oldIdentifier) {
            b().g(a())
        }
        if (beanDefinition.e().isNotEmpty()) {
            b().h(a())
        }
        if (beanDefinition.f() && a() is d_2) {
            b().i(a() as d_2)
        }
    }

    return this
}
