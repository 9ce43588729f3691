/*
 * Gzips request bodies as OkHttp writes them and marks those requests with Content-Encoding: gzip
 * and the configured User-Agent. Requests with no body, or that already carry a Content-Encoding
 * header, pass through unchanged, so they also keep their own User-Agent.
 */
package se.brinevo.api

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * OkHttp interceptor that gzips http request bodies and sets the User-Agent of those requests
 * */
internal class GzipInterceptor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        return if (originalRequest.body == null || originalRequest.header("Content-Encoding") != null) {
            chain.proceed(originalRequest)
        } else {
            val compressedRequest =
                originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .header("User-Agent", userAgent)
                    .method(originalRequest.method, gzip(originalRequest.body!!))
                    .build()
            chain.proceed(compressedRequest)
        }
    }

    private fun gzip(body: RequestBody) = object : RequestBody() {
        override fun contentType() = body.contentType()
        // The compressed size is not known before writing, so -1 reports the length as unknown.
        override fun contentLength() = -1L
        override fun writeTo(sink: BufferedSink) {
            val gzipSink = GzipSink(sink).buffer()
            body.writeTo(gzipSink)
            // Closing the gzip sink flushes the remaining compressed bytes and writes the gzip
            // trailer, without which the body would be incomplete.
            gzipSink.close()
        }
    }
}
