/*
 * Builds the settings list from SharedPreferences and the app-wide night mode, and saves radio
 * choices back. The list is rebuilt after every change, so each item's checked flag reflects what
 * is stored at that moment. saveSetting writes the choice and, for dark mode, also switches
 * AppCompatDelegate and sends a tracking label. Radio items sharing a type form one group stored
 * under one key.
 */
package settings

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import se.brinevo.launcher.R
import se.brinevo.lib.tracking.TrackingManager
import settings.adapter.SettingsItem

class SettingsRepository(private val preferences: SharedPreferences, private val tracker: TrackingManager) {

    /**
     * Reads AppCompatDelegate's process-wide mode, not preferences; any mode besides yes, no or
     * follow-system, such as unspecified, reads as "auto".
     */
    fun getDarkModePreference(): String {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> "on"
            AppCompatDelegate.MODE_NIGHT_NO -> "off"
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> "auto"
            else -> "auto"
        }
    }

    /**
     * A missing key counts as defaultValue, so with nothing stored the "autoplay" radio is checked
     * and "autoplay_wifi" is not.
     */
    fun isPreferenceEqual(key: String, value: String, defaultValue: String): Boolean {
        return preferences.getString(key, defaultValue) == value
    }

    fun buildSettingsItems(): List<SettingsItem> {
        // Each dark mode radio compares against getDarkModePreference, which returns only "auto",
        // "on" or "off", so one of the three is checked.
        val items = mutableListOf(
            SettingsItem.SectionTitleItem("Videoinst\u00e4llningar"),
            SettingsItem.ButtonItem(
                R.string.settings_autoplay,
                R.string.settings_autoplay_subtitle
            ),
            SettingsItem.RadioButtonItem(
                "pref_video_autoplay",
                "autoplay",
                R.string.video_autoplay_all,
                isPreferenceEqual("pref_video_autoplay", "autoplay", "autoplay")
            ),
            SettingsItem.RadioButtonItem(
                "pref_video_autoplay",
                "autoplay_wifi",
                R.string.video_autoplay_wifi,
                isPreferenceEqual("pref_video_autoplay", "autoplay_wifi", "autoplay")
            ),
            SettingsItem.SectionTitleItem("Anpassat inneh\u00e5ll"),
            SettingsItem.ButtonItem(
                R.string.location
            ),
            SettingsItem.SwitchButtonItem(
                "GLIMR_LOCATION_SWITCH",
                description = R.string.location_hint_message
            ),
            SettingsItem.SectionTitleItem("Dark Mode"),
            SettingsItem.ButtonItem(
                R.string.dark_mode,
                R.string.dark_mode_subtitle
            ),
            SettingsItem.RadioButtonItem(
                "pref_dark_mode",
                "auto",
                R.string.dark_mode_auto,
                "auto" == getDarkModePreference()
            ),
            SettingsItem.RadioButtonItem(
                "pref_dark_mode",
                "on",
                R.string.dark_mode_on,
                "on" == getDarkModePreference()
            ),
            SettingsItem.RadioButtonItem(
                "pref_dark_mode",
                "off",
                R.string.dark_mode_off,
                "off" == getDarkModePreference()
            )
        )

        // Inserted at the front after the list is built, so reading history heads it: title at
        // index 0, its switch at 1, and the video section starts at 2.
        items.add(0, SettingsItem.SectionTitleItem("L\u00e4shistorik"))

        // False when never set, the same default the fragment reads.
        val articleHistoryActive = preferences.getBoolean("article_history_active", false)
        items.add(
            1,
            SettingsItem.SwitchButtonItem(
                "article_history_active",
                articleHistoryActive,
                R.string.article_history_settings_message
            )
        )

        return items
    }

    fun saveSetting(item: SettingsItem.RadioButtonItem) {
        // The radio's type is the preference key and its key the value, e.g. choosing
        // "autoplay_wifi" stores pref_video_autoplay = "autoplay_wifi", replacing the sibling's
        // value.
        preferences.edit().putString(item.type, item.key).apply()

        if (item.type == "pref_dark_mode") {
            // Anything but "on" or "off" falls back to the system, so "auto" maps to
            // MODE_NIGHT_FOLLOW_SYSTEM.
            val nightMode = when (item.key) {
                "on" -> AppCompatDelegate.MODE_NIGHT_YES
                "off" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            AppCompatDelegate.setDefaultNightMode(nightMode)
            tracker.broadcastLabel("dark_mode|${item.key}")
        }
    }
}
