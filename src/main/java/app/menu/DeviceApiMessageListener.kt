package app.menu

import se.brinevo.api.gyarados.model.common.DeviceApiMessage

/**
 * Hears each device message DeviceMessageManager fetches, and when its red badge is cleared.
 */
interface DeviceApiMessageListener {
    fun onDeviceApiMessage(message: DeviceApiMessage?)
}
