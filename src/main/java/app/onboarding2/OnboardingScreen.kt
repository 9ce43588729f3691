/*
 * Puts app.pushsettings.OnboardingScreen inside a full-size box inset from the status and
 * navigation bars, for use in the onboarding flow. The caller's checked-state lookup, tag toggle
 * and button callbacks are forwarded unchanged. The screen model is passed as the header content
 * and screenTitle as the header.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import app.core.DesignTokens
import app.onboarding.OnboardingModel
import app.pushsettings.OnboardingType
import se.brinevo.api.config.model.PushTag

@Composable
internal fun OnboardingContent(
    screen: OnboardingModel.Screen,
    currentScreenIndex: Int,
    buttonClick: (OnboardingModel.Action) -> Unit,
    isChecked: (PushTag) -> Boolean,
    toggleTag: (PushTag) -> Unit,
    screenTitle: String?
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        // The fully qualified name selects the push-settings screen and not anything in this
        // package. OnboardingType.ONBOARDING picks its onboarding variant, and
        // DesignTokens.windowWidthSizeClass is passed as its theme.
        app.pushsettings.OnboardingScreen(
            theme = DesignTokens.windowWidthSizeClass,
            onboarding = OnboardingType.ONBOARDING,
            isChecked = { tag -> isChecked(tag) },
            toggleTag = { tag -> toggleTag(tag) },
            buttonClick = { action -> buttonClick(action) },
            header = screenTitle,
            headerContent = screen
        )
    }
}
