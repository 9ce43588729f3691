/*
 * Holds at most one Observer; notifyObserver passes values to it and does nothing while none is
 * set.
 */
package billing2

import androidx.lifecycle.Observer

internal class ObserverSlot<T> {
    private var observer: Observer<T>? = null
    fun clearObserver() {
        observer = null
    }

    fun notifyObserver(value: T) {
        observer?.onChanged(value)
    }

    fun setObserver(observer: Observer<T>) {
        this.observer = observer
    }
}
