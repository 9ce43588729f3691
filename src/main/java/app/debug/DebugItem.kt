/*
 * Models the debug menu's rows as a closed set of row types. Each type carries what its row shows,
 * plus a type or action value that says what using the row does. Input rows name their purpose
 * with InputType, and switch rows carry the preference key they store under. Button rows carry the
 * data their action needs, such as a remote config path, a message or a fragment.
 */
package app.debug

import androidx.fragment.app.Fragment
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.remoteconfiglist.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath

/** One row of the debug menu; its type says what the debug view model does when the row is used. */
sealed class DebugItem {

    data class HeadlineItem(val title: String) : DebugItem()

    data class TextItem(val text: String) : DebugItem()

    /**
     * inputType is a plain Int, separate from type, which says what the entered text is for.
     */
    data class InputItem(
        val title: String,
        val type: InputType,
        val text: String?,
        val hint: String?,
        val inputType: Int,
    ) : DebugItem() {
        enum class InputType {
            OPEN_LINK,
            AKAMAI_SEGMENT,
            AD_CUSTOM_TARGETING_KEY,
            AD_CUSTOM_TARGETING_VALUE,
            TA_COOKIE,
            TEST_PURCHASE,
        }
    }

    /**
     * SwitchAction subclasses are plain classes, so two switch rows are equal only with the same
     * action instance, not merely the same key.
     */
    data class SwitchItem(
        val title: String,
        val type: SwitchAction,
        val checked: Boolean,
    ) : DebugItem() {
        /** Each switch stores its state under [key] in the default preferences. */
        sealed class SwitchAction(val key: String) {
            class Override(key: String) : SwitchAction(key)
            class Debug(key: String) : SwitchAction(key)
            class BundledMenu(key: String) : SwitchAction(key)
            class ApiMessage(key: String) : SwitchAction(key)
        }
    }

    /**
     * The ButtonAction classes are plain classes, so ButtonItem equality compares action
     * instances.
     */
    data class ButtonItem(
        val title: String,
        val type: ButtonAction,
    ) : DebugItem() {
        sealed class ButtonAction {
            class PushTest(val withImage: Boolean, val podcast: Boolean) : ButtonAction()
            class SwitchConfig(val path: RemoteConfigPath) : ButtonAction()
            class Reset(val key: String) : ButtonAction()
            class Segment(val segment: String?) : ButtonAction()
            class SendApiMessage(val message: DeviceApiMessage) : ButtonAction()
            class Onboarding(val fragment: Fragment) : ButtonAction()
        }
    }

    /**
     * The same fields as InputItem, plus a toggle with its own title and state.
     */
    data class InputItemWithSwitch(
        val title: String,
        val type: Action,
        val hint: String?,
        val inputType: Int,
        val text: String?,
        val checked: Boolean,
        val toggleTitle: String,
    ) : DebugItem() {
        /** No input-with-switch row is in use; the type has no cases. */
        sealed class Action
    }
}
