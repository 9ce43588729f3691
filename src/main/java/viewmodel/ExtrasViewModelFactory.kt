/*
 * Acts as injection parameters that also carry ViewModel creation extras. A request for a
 * SavedStateHandle is answered by building one from the extras, and any other type falls back to
 * the normal parameter lookup. Starting values come from parametersDefinition, or an empty list
 * when it or its values are null.
 */
package viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.inject.param.Parameters
import kotlin.reflect.KClass

class ExtrasViewModelFactory(
    parametersDefinition: (() -> Parameters)?,
    val extras: CreationExtras
) : Parameters(parametersDefinition?.invoke()?.values?.toMutableList() ?: mutableListOf()) {

    override fun <T : Any> get(clazz: KClass<T>): T {
        return savedStateHandleOrElse(clazz) { super.get(clazz) }
    }

    // A requested SavedStateHandle is built from the creation extras; anything else goes to the given block
    fun <T> savedStateHandleOrElse(clazz: KClass<*>, block: () -> T): T {
        return when (clazz) {
            // The cast is unchecked, and it holds only because this branch runs when clazz is
            // exactly SavedStateHandle::class.
            SavedStateHandle::class -> extras.createSavedStateHandle() as T
            else -> block()
        }
    }
}
