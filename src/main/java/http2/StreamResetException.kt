/*
 * An IOException carrying the reset ErrorCode, which also appears in its message.
 */
package http2

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class StreamResetException(
    code: ErrorCode
) : IOException("stream was reset: " + code) {
    public val errorCode: ErrorCode

    init {
        this.errorCode = code
    }
}
