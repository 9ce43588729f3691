/*
 * Supplies the advertising ID through IdProvider. Construction launches a one-time fetch on the
 * given scope and caches the result in a field that getId reads.
 */
package app.deviceid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdvertisingIdProvider(
    private val context: Context,
    coroutineScope: CoroutineScope
) : IdProvider {

    private var advertisingId: String? = null

    init {
        coroutineScope.launch {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (e: Exception) {
                // Any failure, such as missing Google Play services, is only logged and leaves
                // advertisingId null.
                log("No Google play services or error!")
            }
        }
    }

    /**
     * Returns null until the launched fetch completes, and stays null if it failed.
     */
    override fun getId(): String? = advertisingId
}
