package app.onboarding

import article.ArticleDebugSession

/**
 * What the onboarding flow tells its host: render the first page, an action was taken (e.g. a
 * permission answered), a page was skipped; and the analytics session of the dialog.
 */
interface OnboardingCallbacks {
    fun renderFirstPage()

    fun onActionTaken(allowNotifications: OnboardingModel.Action)

    fun onPageSkipped()

    fun getDialogAnalytics(): ArticleDebugSession
}
