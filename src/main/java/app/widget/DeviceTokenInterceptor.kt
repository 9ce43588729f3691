/*
 * Adds the device token and device app headers to every outgoing request before passing it down
 * the OkHttp chain.
 */
package app.widget

import okhttp3.Interceptor
import okhttp3.Response

class DeviceTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("X-Exp-Device-Token", "YOUR_DEVICE_TOKEN")
            .addHeader("X-Exp-Device-App", "device-api")
            .build()

        return chain.proceed(request)
    }
}
