/*
 * Rebuilds the URI with every parameter except key, keeping only the first value of any repeated
 * name.
 */
package app.ui.extensions

import android.net.Uri

fun Uri.withoutQueryParam(key: String): Uri {
    val builder = buildUpon()
    builder.clearQuery()

    queryParameterNames.forEach { name ->
        if (name != key) {
            builder.appendQueryParameter(name, getQueryParameter(name))
        }
    }

    return builder.build()
}
