/*
 * Holds the settings list as LiveData and ties page tracking to visibility. The list is rebuilt
 * from SettingsRepository on publishState, after each radio save, and in onResume while visible.
 * The apply methods patch switch items in place before the fragment binds them. Show and hide go
 * through updateVisibility, whose step order makes onResume and onPause see the right hidden flag.
 */
package settings

import androidx.lifecycle.MutableLiveData
import app.consent.CmpManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.lib.tracking.TrackingManager
import settings.adapter.SettingsItem
import app.viewmodel.BaseViewModel

class SettingsViewModel(
    private val settingsRepository: SettingsRepository,
    initiallyHidden: Boolean
) : BaseViewModel(initiallyHidden), KoinComponent {
    private val settingsService: Lazy<CmpManager> = inject()
    private val tracker: Lazy<TrackingManager> = inject()
    /**
     * One object is used for the page view, the broadcast and the view end, so all three events
     * describe the same page.
     */
    val trackingInfo = StandardTrackingInfo(
        contentId = "app settings",
        pageName = "app settings",
        isPremium = false,
        type = "settings",
        pageLevels = listOf("account", "app settings"),
        sectionTree = listOf("Account", "App settings"),
        linkUrl = "https://www.newsdesk.example/app-screen/account/app-settings",
        brand = "newsdesk"
    )

    private fun getTracker(): TrackingManager = tracker.value

    data class ViewState(val items: List<SettingsItem>)

    /**
     * Holds no value until the first publishState, updateItem or visible onResume.
     */
    private val viewState = MutableLiveData<ViewState>()

    fun publishState() {
        viewState.value = ViewState(settingsRepository.buildSettingsItems())
    }

    fun getViewState(): MutableLiveData<ViewState> {
        return viewState
    }

    fun updateVisibility(hidden: Boolean) {
        if (!hidden) {
            // Unhidden before onResume so its isHidden check passes, the list reloads and view
            // timing starts.
            setHidden(false)
            getTracker().trackPageView(trackingInfo)
            getTracker().broadcastTrackingInfo(trackingInfo)
            onResume()
        } else {
            // onPause runs while still marked visible, so trackViewEnd fires before the flag
            // flips.
            onPause()
            getTracker().flushListeners()
            setHidden(true)
        }
    }

    fun updateItem(item: SettingsItem.RadioButtonItem) {
        settingsRepository.saveSetting(item)
        viewState.value = ViewState(settingsRepository.buildSettingsItems())
    }

    /**
     * Mutates matching items in place; every switch of that type gets the value, and an empty list
     * changes nothing.
     */
    fun applyArticleHistory(items: List<SettingsItem>, checked: Boolean) {
        for (item in items) {
            if (item is SettingsItem.SwitchButtonItem) {
                if (item.type == "article_history_active") {
                    item.checked = checked
                }
            }
        }
    }

    /**
     * Same in-place update for switches of the location type.
     */
    fun applyLocationSwitch(items: List<SettingsItem>, checked: Boolean) {
        for (item in items) {
            if (item is SettingsItem.SwitchButtonItem) {
                if (item.type == "GLIMR_LOCATION_SWITCH") {
                    item.checked = checked
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A hidden page got no markViewStart in onResume, so no view end is tracked for it either.
        if (!isHidden()) {
            getTracker().trackViewEnd(trackingInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden()) {
            viewState.value = ViewState(settingsRepository.buildSettingsItems())
            getTracker().markViewStart()
        }
    }
}
