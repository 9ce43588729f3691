/*
 * Declares an empty marker interface, so implementing types share this type but gain no members.
 */
package se.brinevo.api.gyarados.model.profile

interface SettingsPageItem {}
