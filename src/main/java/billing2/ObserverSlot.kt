package billing2

import androidx.lifecycle.Observer

/**
 * Holds at most one observer; registering replaces the previous one, and notifying while empty
 * does nothing.
 */
internal class ObserverSlot {
    private var observer: Observer<Any?>? = null
    fun clearObserver() {
        observer = null
    }

    fun notifyObserver(value: Any?) {
        observer?.onChanged(value)
    }

    fun registerObserver(observer: Observer<Any?>) {
        this.observer = observer
    }
}
