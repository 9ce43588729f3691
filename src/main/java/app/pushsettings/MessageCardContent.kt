/*
 * Renders a device message as a grid card whose primary action passes the message button's link,
 * or null when there is no button, to the given callback.
 */
package app.pushsettings

import androidx.compose.runtime.Composable
import app.devicemessage.deviceApiMessageContent
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link

class MessageCardContent(
    private val message: DeviceApiMessage,
    private val onButtonLinkClick: (Link?) -> Unit
) {
    @Composable
    fun RenderCard() {
        deviceApiMessageContent(
            deviceApiMessage = message,
            onPrimaryAction = {
                onButtonLinkClick(message.button?.link)
            },
            grid = true,
        )
    }
}
