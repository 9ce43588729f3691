/*
 * Defines callbacks for per-stream HTTP/2 events (request headers, response headers, stream resets
 * and data frames), plus a shared no-op listener in the companion. Each callback receives the
 * stream id. The header and data callbacks return a Boolean, while onRstStream returns nothing.
 * The no-op listener returns true from all three Boolean callbacks.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import okio.BufferedSource

interface Http2Listener {
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Any?>): Boolean
    fun onResponseHeaders(streamId: Int, responseHeaders: List<Any?>, inFinished: Boolean): Boolean

    public fun onRstStream(streamId: Int, errorCode: ErrorCode)

    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean

    companion object ListenerCompanion {

        val noOp: Http2Listener = NoOpListener()

        class NoOpListener() : Http2Listener {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Any?>): Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Any?>, inFinished: Boolean): Boolean {
                return true
            }

            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {

            }

            // Skips exactly byteCount bytes so the source is left past this payload even though
            // nothing reads it.
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean {
                // Discard the payload
                source.skip(byteCount.toLong())
                return true
            }

        }
    }
}
