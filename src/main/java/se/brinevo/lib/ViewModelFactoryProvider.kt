/*
 * Obtains the DeepLinkViewModel through Koin and the activity's ViewModelStore, reading the store,
 * the extras and the scope only when invoked.
 */
package se.brinevo.lib

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import app.deeplink.DeepLinkViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy [DeepLinkViewModel] factory for [MainActivity]. */
@OptIn(KoinInternalApi::class)
internal class ViewModelFactoryProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // viewModelStore throws if the activity is not yet attached to its Application, so invoke
        // this only after that.
        val store = activity.viewModelStore
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        // The store keeps the instance, so repeated calls return the same view model while the
        // store lives; the result is typed as ViewModel, so callers must cast it.
        return resolveViewModel(
            DeepLinkViewModel::class, store, extras = extras,
            qualifier = qualifier, scope = scope, parameters = parameters,
        )
    }
}
