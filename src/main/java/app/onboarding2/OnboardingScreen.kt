package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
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
    // Insets are applied here, so the shared pushsettings screen lays out inside the system bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        // The type is always ONBOARDING. The callbacks and saved screen are passed through
        // unchanged.
        app.pushsettings.OnboardingScreen(
            screenIndex = currentScreenIndex,
            type = OnboardingType.ONBOARDING,
            isCheked = { tag -> isChecked(tag) },
            onToggle = { tag -> toggleTag(tag) },
            onAction = { action -> buttonClick(action) },
            screenTitle = screenTitle,
            savedScreen = screen
        )
    }
}
