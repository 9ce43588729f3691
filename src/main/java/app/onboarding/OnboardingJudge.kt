/*
 * Decides which onboarding pages are shown by filtering the fixed screen list by id. The
 * notifications and geolocation pages survive once granted; otherwise each is checked against live
 * device state, and any other id is always kept. The result is recomputed on each call, so a
 * permission granted mid-flow changes the next answer.
 */
package app.onboarding

import android.content.Context
import android.os.Build
import app.onboarding.OnboardingModel.Screen as ScreenState
import app.consent.CmpManager
import permissions.PermissionHelper
import androidx.core.app.NotificationManagerCompat
import se.brinevo.api.config.model.ExpConfig

class OnboardingJudge(
    private val cmpManager: CmpManager,
    private val expConfig: ExpConfig,
    private val context: Context,
    private val permissionHelper: PermissionHelper,
    private val notificationManager: NotificationManagerCompat
) {

    /** The pages of this app run; a page once shown stays granted for it. */
    private val screens = OnboardingModel.all()

    fun allScreens(): List<ScreenState> = screens

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun visibleScreens(): List<ScreenState> =
        allScreens().filter { screenState ->
            when (screenState.id()) {
                "notifications" -> {
                    // Once granted, the screen stays. Otherwise it is hidden only on API 33+ when
                    // notifications are already enabled.
                    if (screenState.isGranted()) true
                    else {
                        !(sdkVersion() >= Build.VERSION_CODES.TIRAMISU && notificationManager.areNotificationsEnabled())
                    }
                }

                "geolocation" -> {
                    if (screenState.isGranted()) true
                    else {
                        val showScreen =
                            cmpManager.hasConsent(
                                expConfig.cmpConfig?.purposes?.geolocation
                            )
                        // Kept only if consent holds, the SDK is above 22, and location permission
                        // is still missing; e.g. consent true, SDK 30 and no permission keeps the
                        // page, while an already held permission drops it.
                        !(!showScreen || sdkVersion() <= Build.VERSION_CODES.LOLLIPOP_MR1 || permissionHelper.hasLocationPermission(
                            context
                        ))
                    }
                }

                else -> true
            }
        }
}
