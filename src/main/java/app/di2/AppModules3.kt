package app.di2

import billing.BillingComponents
import org.koin.core.module.Module
import org.koin.dsl.module

internal object AppModules3 {

    /** The billing components, one instance for the app. */
    internal val module: Module = module {
        single { BillingComponents(get(), get()) }
    }
}
