/*
 * Reads the whole stream as UTF-8 through Okio, closing it afterwards.
 */
package app.extensions

import java.io.InputStream
import okio.BufferedSource
import okio.buffer
import okio.source

fun InputStream.readText(): String =
    source().buffer().use(BufferedSource::readUtf8)
