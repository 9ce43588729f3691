package app.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * A view model that follows its screen's lifecycle once added as an observer: the first create
 * runs onInitialLoad and onLoad, each later start runs onLifecycleRefresh, and resume/pause/destroy
 * run the hooks of the same name. A hidden (paused) screen is one kept in the back stack but not
 * shown; subclasses skip their tracking and loading while it is hidden.
 */
open class BaseViewModel(hidden: Boolean) : ViewModel(), DefaultLifecycleObserver {
    private var hidden = hidden
    private var created = false
    private var started = false
    private var loaded = false

    fun isHidden(): Boolean = hidden

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    fun isPaused(): Boolean = hidden

    fun setPaused(paused: Boolean) {
        hidden = paused
    }

    /** True after the first resume has been handled. */
    fun hasLoaded(): Boolean = loaded

    open fun onInitialLoad() {}

    open fun onLoad() {}

    open fun onLifecycleRefresh() {}

    open fun onPullRefresh() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    open fun onDismiss() {}

    override fun onCreate(owner: LifecycleOwner) {
        if (created) return
        created = true
        onInitialLoad()
        onLoad()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (started) onLifecycleRefresh()
        started = true
    }

    override fun onResume(owner: LifecycleOwner) {
        onResume()
        loaded = true
    }

    override fun onPause(owner: LifecycleOwner) {
        onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy()
    }
}
