/*
 * Fixed set of identifiers, each paired with a parameterName string. Several names differ from
 * their strings; for example PROFILE maps to "profile_page" and MENU maps to "main_menu".
 */
package se.brinevo.api.config.model

enum class Identifier(val parameterName: String) {
 PUSHES("push_notifications"),
 LEGAL_INFO("legal_info"),
 LOGIN("login"),
 LOGOUT("logout"),
 PROFILE("profile_page"),
 SETTINGS_APP("settings_app"),
 DIDOMI("didomi"),
 PURCHASE_RESTORE("purchase_restore"),
 DEBUG_MENU("DEBUG_MENU"),
 ARTICLE_HISTORY("article_history"),
 PODCAST_HISTORY("podcast_history"),
 SEARCH("search"),
 MENU("main_menu"),
 FEEDBACK("feedback"),
 SYSTEM_SETTINGS_NOTIFICATIONS("system_settings_notifications"),
 ONBOARDING("onboarding"),
 UNKNOWN("");
}
