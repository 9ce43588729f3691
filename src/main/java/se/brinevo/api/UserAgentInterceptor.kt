package se.brinevo.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that sets the User-Agent of every request
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build()
        )
}
