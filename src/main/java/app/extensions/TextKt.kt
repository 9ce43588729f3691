/*
 * String helpers for SHA-256 hex digests, rendering SVG markup to a scaled PictureDrawable, and
 * normalizing names.
 */
package app.extensions

import android.graphics.drawable.PictureDrawable
import java.security.MessageDigest

private fun hashWithAlgorithm(input: String, algorithm: String): String {
    val digest = MessageDigest.getInstance(algorithm).digest(input.toByteArray(Charsets.UTF_8))
    return with(StringBuilder()) {
        // Each byte becomes two lowercase hex digits, including negative bytes, so SHA-256's 32
        // bytes give 64 characters.
        digest.indices.forEach { append("%02x".format(digest[it])) }
        this.toString()
    }
}

fun String.sha256(): String = hashWithAlgorithm(this, "SHA-256")

/**
 * The drawable is width×scale by height×scale. Any parse or render exception returns null.
 */
fun String.svgToPictureDrawable(scale: Float, width: Int, height: Int): PictureDrawable? {
    return try {
        val svg = com.caverock.androidsvg.SVG.getFromString(this)
        svg.setDocumentHeight(height * scale)
        svg.setDocumentWidth(width * scale)

        PictureDrawable(svg.renderToPicture())
    } catch (e: Exception) {
        null
    }
}

/**
 * A null receiver becomes the text "null". The text is lowercased first, so "Åbo_Ö" becomes
 * "abo-o".
 */
fun String?.normalizeName(): String {
    return this.toString()
        .lowercase()
        .replace('å', 'a')
        .replace('ä', 'a')
        .replace('ö', 'o')
        .replace('_', '-')
}
