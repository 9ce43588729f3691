/*
 * Renders a DeviceApiMessage as grid content with its icon removed and closing disabled, wiring
 * the optional action to the primary button.
 */
package account

import androidx.compose.runtime.Composable
import app.devicemessage.deviceApiMessageContent
import se.brinevo.api.gyarados.model.common.DeviceApiMessage

@Composable
internal fun NoticeContent(
    message: DeviceApiMessage,
    action: (() -> Unit)?
) {
    deviceApiMessageContent(
        deviceApiMessage = message.copy(assetIdentifier = null, isCloseable = false),
        onPrimaryAction = action ?: {},
        grid = true
    )
}
