package account

import androidx.compose.runtime.Composable
import app.devicemessage.DeviceApiMessageContent
import se.brinevo.api.gyarados.model.common.DeviceApiMessage

@Composable
internal fun NoticeContent(
    message: DeviceApiMessage,
    action: (() -> Unit)?
) {
    DeviceApiMessageContent(
        message = message.copy(icon = null, showClose = false),
        callback = action ?: {},
        inCard = true
    )
}
