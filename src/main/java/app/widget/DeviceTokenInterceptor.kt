package app.widget

import ak.e0_2
import ak.x_2

class DeviceTokenInterceptor : x_2 {
    override fun intercept(chain: x_2.a_2): e0_2 {
        // Every request through a client using this interceptor carries both headers.
        val request = chain.request().j()
            .a("X-Exp-Device-Token", "YOUR_DEVICE_TOKEN")
            .a("X-Exp-Device-App", "device-api")
            .b()

        return chain.a(request)
    }
}
