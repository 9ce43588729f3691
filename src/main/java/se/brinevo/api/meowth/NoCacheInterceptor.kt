/*
 * Passes each request on unchanged and rewrites the response it gets back so that its
 * Cache-Control header reads no-cache.
 */
package se.brinevo.api.meowth

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class NoCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val cacheControl = CacheControl.Builder()
            .noCache()
            .build()
        return response.newBuilder()
            .header("Cache-Control", cacheControl.toString())
            .build()
    }
}
