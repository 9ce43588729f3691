/*
 * Turns deep-link view states into navigation: it dispatches requests to the router, backs out or
 * shows an exit hint, and hands back presses to the content presenter.
 */
package se.brinevo.lib

import app.deeplink.DeepLinkViewModel

/**
 * Hanterar ViewState-events från [DeepLinkViewModel] och ber
 * [MainActivity]:s router / content presenter utföra nästa steg.
 *
 */
class NavigationEventHandler(private val activity: MainActivity) {
    fun handle(state: DeepLinkViewModel.ViewState) {
        // Every handled branch acts first and then calls resetState; any other state returns
        // without touching the view model.
        when (state) {
            is DeepLinkViewModel.ViewState.DispatchRequestState -> {
                activity.router.handleRequest(state.request)
                activity.deepLinkViewModel.resetState()
            }
            is DeepLinkViewModel.ViewState.BackPress -> {
                if (state.exitApp) {
                    // Passing false moves the task back only when this activity is the root of its
                    // task.
                    activity.moveTaskToBack(false)
                } else {
                    MainActivity.showExitHint(activity)
                }
                activity.deepLinkViewModel.resetState()
            }
            is DeepLinkViewModel.ViewState.ContinueAuthorization -> {
                activity.contentPresenter?.handleBack()
                activity.deepLinkViewModel.resetState()
            }
            // Övriga tillstånd kräver ingen navigation.
            else -> Unit
        }
    }
}
