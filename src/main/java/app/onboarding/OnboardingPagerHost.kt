/*
 * Renders the onboarding pages in a horizontal pager, picking a composable per screen id and
 * routing every button press to the caller's handleClick with the page index, whether it is last,
 * and the pager state and coroutine scope needed to scroll. Page changes flow back through
 * currentScreen from a snapshot of the pager's current page. Navigation decisions live in the
 * caller's callbacks; this object only wires them to pages.
 */
package app.onboarding

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import app.onboarding.OnboardingModel.Action
import app.onboarding.OnboardingModel.Screen as ScreenState
import app.onboarding2.LocationContent
import app.onboarding2.OnboardingContent
import app.onboarding2.showWelcomeScreen
import app.core.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import se.brinevo.api.config.model.PushTag

object OnboardingPagerHost {

    @Composable
    fun showScreens(
        autoAdvance: Boolean = false,
        showBack: Boolean = false,
        screens: List<ScreenState>,
        windowSize: WindowWidthSizeClass,
        handleClick: (Action, Boolean, Int, ScreenState?, CoroutineScope, PagerState) -> Unit,
        currentScreen: (Int) -> Unit,
        toNextScreen: (PagerState, CoroutineScope) -> Unit,
        isChecked: (PushTag) -> Boolean,
        toggleTag: (PushTag) -> Unit
    ) {
        val visibleScreens = screens.filter { it.isVisible() }
        // Counts only visible screens for the "n / total" label, while the pager's page count and
        // pageIsLast use the full list size.
        val screensCount = visibleScreens.size
        val pagerState = rememberPagerState(initialPage = 0, pageCount = { screens.size })

        // Tied to this composition, so coroutines the callbacks launch in it are cancelled when
        // showScreens leaves composition.
        val scope = rememberCoroutineScope()

        // Reports every page change back to the caller.
        LaunchedEffect(pagerState, currentScreen) {
            // snapshotFlow emits only when the page changes, starting with page 0; the effect
            // restarts if pagerState or the currentScreen lambda changes.
            snapshotFlow { pagerState.currentPage }
                .collect(PageIndexCollector(currentScreen))
        }

        AppTheme(windowSize) {
            HorizontalPager(state = pagerState) { pageIndex ->
                val pageIsLast = pageIndex == (screens.size - 1)
                // getOrNull keeps an out-of-range index from throwing; a null or unknown id falls
                // through the when and renders nothing for that page.
                val screen = screens.getOrNull(pageIndex)

                // Position text such as "1 / 3", only when more than one screen is visible.
                val indicationText = if (screensCount > 1) {
                    "${OnboardingDialogFragment.pageNumber(pageIndex, screens)} / $screensCount"
                } else {
                    null
                }

                when (screen?.id()) {
                    "welcome_screen" -> {
                        showWelcomeScreen(
                            screenState = screen,
                            onClick = { action ->
                                handleClick(action, pageIsLast, pageIndex, screen, scope, pagerState)
                            },
                            showBack = showBack
                        )
                    }

                    "notifications" -> {
                        OnboardingContent(
                            screen = screen,
                            currentScreenIndex = pageIndex,
                            buttonClick = { action ->
                                handleClick(action, pageIsLast, pageIndex, screen, scope, pagerState)
                            },
                            isChecked = { tag -> isChecked(tag) },
                            toggleTag = { tag -> toggleTag(tag) },
                            screenTitle = indicationText
                        )
                    }

                    "geolocation" -> {
                        LocationContent(
                            screen = screen,
                            buttonClick = { action ->
                                handleClick(action, pageIsLast, pageIndex, screen, scope, pagerState)
                            },
                            screenTitle = indicationText
                        )
                    }
                }
            }
        }

        if (autoAdvance) {
            // Runs in the composable body, so the caller receives the pager and scope on every
            // composition while autoAdvance is true.
            toNextScreen(pagerState, scope)
        }
    }

    /**
     * Adapts a plain (Int) -> Unit callback to FlowCollector so it can be passed to collect.
     */
    private class PageIndexCollector(
        private val onPage: (Int) -> Unit
    ) : FlowCollector<Int> {
        override suspend fun emit(value: Int) { onPage(value) }
    }
}
