/*
 * Fetches a Koin-built view model from a ViewModelStore. It keys each instance by qualifier, key
 * and scope, so differently configured instances stay apart in the same store.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// Returns null when neither a qualifier, a key nor a non-root scope distinguishes the view model.
fun createKey(qualifier: Qualifier?, scope: Scope, key: String?): String? {
    // Otherwise the parts are joined in order. A qualifier "q", a key "k" and a non-root scope id
    // "s" give "qks", and missing parts add nothing.
    return if(qualifier == null && key == null && scope.isRoot) {
        null
    } else {
        (qualifier?.value ?: "") + (key ?: "") + if (!scope.isRoot) { scope.id } else { "" }
    }
}

fun <T : ViewModel> createViewModel(vmClass: KClass<T>, viewModelStore: ViewModelStore, key: String? = null, extras: CreationExtras, qualifier: Qualifier? = null, scope: Scope, parametersSupplier: ParametersDefinition? = null): T {
    val clazz = vmClass.java
    val factory = KoinViewModelFactory(vmClass, scope, qualifier, parametersSupplier)
    val provider = ViewModelProvider(viewModelStore, factory, extras)
    val desiredKey = createKey(qualifier, scope, key)

    // Without a custom key, the provider's default class-based key is used, giving one instance
    // per class per store.
    return if (desiredKey != null) {
        provider[desiredKey, clazz]
    } else {
        provider[clazz]
    }
}
