/*
 * Builds tag selection on two accessors: implementers supply a mutable list, and the defaults look
 * up and toggle tags by equality, then register the list through the manager.
 */
package app.pushsettings

import push.PushTagManager
import se.brinevo.api.config.model.PushTag

interface PushTagSelection {
    fun getSelectedTags(): MutableList<PushTag>
    fun getPushTagManager(): PushTagManager

    fun isTagSelected(pushTag: PushTag): Boolean =
        getSelectedTags().find { it == pushTag } != null

    fun saveTags() = getPushTagManager().registerTags(getSelectedTags())

    fun toggleTag(pushTag: PushTag) {
        if (isTagSelected(pushTag)) {
            getSelectedTags().remove(pushTag)
        } else {
            getSelectedTags().add(pushTag)
        }
    }
}
