package web

/**
 * The screen that is driving the main content (set as MainActivity.contentPresenter while it is shown): it hears
 * the answers to the permission requests it made, consent changes and back presses.
 */
interface WebPresenter {
    fun sendAction(action: NativeCallback.Action) {}

    fun onConsentChanged() {}

    /** True when the presenter handled the back press itself. */
    fun handleBack(): Boolean = false
}
