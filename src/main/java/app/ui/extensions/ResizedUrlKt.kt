package app.ui.extensions

import android.net.Uri
import se.brinevo.api.gyarados.model.common.AspectRatio

fun String.withAspectRatio(ratio: AspectRatio, width: Int, height: Int): String {
    val base = substring(0, lastIndexOf('/'))
    // The extension is the text after the first dot of the file name, with jpg as the fallback.
    val fileExtension = Uri.parse(this).lastPathSegment?.split(".")?.getOrNull(1)
    val lastSegment = Uri.parse(base).lastPathSegment.orEmpty()
    // Checks the segment against a <w>x<h> pattern of one- or two-digit numbers
    val isDimension = Regex("([0-9]|[1-9][0-9])x([0-9]|[1-9][0-9])").matches(lastSegment)
    if (!isDimension) return this

    val withoutifyLastSegment = base.substring(0, base.lastIndexOf('/'))
    return "$withoutifyLastSegment/${ratio.aspectRatio}/${width}@$height.${fileExtension ?: "jpg"}"
}
