/*
 * Lets a ViewModelProvider get view models by resolving them from a Koin scope instead of
 * constructing them.
 */
package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.parameter.AndroidParametersHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ScopeViewModelFactory(
    val kClass: KClass<out ViewModel>,
    val scope: Scope,
    val qualifier: Qualifier?,
    val parametersSupplier: (() -> ParametersHolder)?,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val parametersHolder = AndroidParametersHolder(parametersSupplier, extras)
        return scope.get<T>(kClass, qualifier) { parametersHolder }
    }
}
