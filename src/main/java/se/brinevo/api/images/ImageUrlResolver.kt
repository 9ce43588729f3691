/*
 * Turns an ImageInfo into a sized image URL and returns it together with the aspect ratio reported
 * for it. resolve picks the ratio: the preferred one if the image lists it, no ratio segment if
 * the image lists none, and otherwise a substitute from the preference table. buildImageUrl then
 * clamps the width to a supported step and assembles the URL in the layout of the image's type.
 */
package se.brinevo.api.images

import app.extensions.ErrorReporter
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

object ImageUrlResolver {
    /**
     * For each preferred ratio, the substitutes are tried in this order; ratios that are not keys
     * here get no substitutes and fall back to the first available ratio.
     */
    private val suitableAspectRatios = mapOf(
        AspectRatio.SIXTEEN_BY_NINE to listOf(
            AspectRatio.SIXTEEN_BY_SIX,
            AspectRatio.ONE_BY_ONE,
        ),
        AspectRatio.SIXTEEN_BY_SIX to listOf(
            AspectRatio.SIXTEEN_BY_NINE,
            AspectRatio.ONE_BY_ONE,
        ),
        AspectRatio.ONE_BY_ONE to listOf(
            AspectRatio.SIXTEEN_BY_SIX,
            AspectRatio.SIXTEEN_BY_NINE,
        ),
        AspectRatio.FOUR_BY_THREE to listOf(
            AspectRatio.ONE_BY_ONE,
            AspectRatio.SIXTEEN_BY_SIX,
        ),
    )

    private const val AKAMAI_RESIZE_TEMPLATE = "?resize=%spx:*"

    /**
     * findClosestWidth walks this list in order and needs it ascending.
     */
    private val supportedWidths = listOf(60, 120, 240, 320, 480, 640, 960, 1080, 1280, 1920, 2048)

    private fun findBestAspectRatio(
        imageInfo: ImageInfo,
        preferredAspectRatio: AspectRatio,
        viewWidth: Int,
        isDarkmode: Boolean,
        compression: String,
    ): Pair<String, AspectRatio> {
        // Example: preferred SIXTEEN_BY_NINE with available [FOUR_BY_THREE, ONE_BY_ONE] tries
        // SIXTEEN_BY_SIX, then ONE_BY_ONE, and picks ONE_BY_ONE.
        val bestAspectRatio = suitableAspectRatios[preferredAspectRatio]?.firstOrNull { suitable ->
            imageInfo.availableAspectRatios.contains(suitable)
        }

        // The [0] index in the else branch relies on resolve calling this only when
        // availableAspectRatios is non-empty.
        return if (bestAspectRatio != null) {
            buildImageUrl(
                imageInfo = imageInfo,
                aspectRatio = "${bestAspectRatio.aspectRatio}/",
                viewWidth = viewWidth,
                isDarkmode = isDarkmode,
                compression = compression,
            ) to bestAspectRatio
        } else {
            // No suitable ratio: use the first available one and report the original ratio
            buildImageUrl(
                imageInfo = imageInfo,
                aspectRatio = "${imageInfo.availableAspectRatios[0].aspectRatio}/",
                viewWidth = viewWidth,
                isDarkmode = isDarkmode,
                compression = compression,
            ) to AspectRatio.ORIGINAL
        }
    }

    /**
     * The returned ratio is the one encoded in the URL, except that ORIGINAL is returned both when
     * the URL has no ratio segment and when the first available ratio is used as a last resort.
     */
    fun resolve(
        imageInfo: ImageInfo,
        viewWidth: Int,
        preferredAspectRatio: AspectRatio = AspectRatio.ONE_BY_ONE,
        isDarkmode: Boolean = false,
        compression: String = ""
    ): Pair<String, AspectRatio> {
        return when {
            // The trailing slash makes the ratio its own path segment ahead of the file name or
            // width.
            imageInfo.availableAspectRatios.contains(preferredAspectRatio) -> {
                buildImageUrl(
                    imageInfo = imageInfo,
                    aspectRatio = "${preferredAspectRatio.aspectRatio}/",
                    viewWidth = viewWidth,
                    isDarkmode = isDarkmode,
                    compression = compression
                ) to preferredAspectRatio
            }
            // With no listed ratios the segment is empty, so the base URL runs straight into the
            // file name or width.
            imageInfo.availableAspectRatios.isEmpty() -> {
                buildImageUrl(
                    imageInfo = imageInfo,
                    aspectRatio = "",
                    viewWidth = viewWidth,
                    isDarkmode = isDarkmode,
                    compression = compression
                ) to AspectRatio.ORIGINAL
            }
            else -> {
                findBestAspectRatio(imageInfo, preferredAspectRatio, viewWidth, isDarkmode, compression)
            }
        }
    }

    private fun buildAkamaiImageUrl(
        imageInfo: ImageInfo,
        width: Int,
        aspectRatio: String,
        isDarkmode: Boolean
    ): String {
        // For example, width 480 gives the query ?resize=480px:*.
        val queryPart = String.format(AKAMAI_RESIZE_TEMPLATE, width)

        return buildString {
            // The dark-mode base URL is used only when isDarkmode is set and baseUrlDarkmode is
            // non-null.
            append((if (isDarkmode) imageInfo.baseUrlDarkmode else null) ?: imageInfo.baseUrl)
            append(aspectRatio)
            append(imageInfo.fileName)
            append(imageInfo.extension)
            append(queryPart)
        }
    }

    private fun buildImageUrl(
        imageInfo: ImageInfo,
        viewWidth: Int,
        aspectRatio: String,
        isDarkmode: Boolean = false,
        compression: String = ""
    ): String {
        // The smaller of the two widths drives the result; for example, viewWidth 1000 with
        // originalWidth 700 rounds 700 down to 640.
        val queryWidth = determineQueryWidth(viewWidth, imageInfo.originalWidth)

        return when (imageInfo.type) {
            ImageInfo.ImageType.AKAMAI -> buildAkamaiImageUrl(imageInfo, queryWidth, aspectRatio, isDarkmode)
            ImageInfo.ImageType.PUFFER -> buildPufferImageUrl(imageInfo, queryWidth, aspectRatio, compression)
            ImageInfo.ImageType.UNSUPPORTED -> {
                // An UNSUPPORTED type is reported and yields an empty string as the URL instead of
                // throwing.
                ErrorReporter.report(Exception("Unsupported image type: ${imageInfo.type}"))
                ""
            }
        }
    }

    private fun buildPufferImageUrl(imageInfo: ImageInfo, width: Int, aspectRatio: String, compression: String = ""): String {
        // PUFFER URLs put the width and compression directly into the path with no query string,
        // and dark mode is not applied.
        return buildString {
            append(imageInfo.baseUrl)
            append(aspectRatio)
            append(width)
            append(compression)
            append(imageInfo.extension)
        }
    }

    private fun determineQueryWidth(viewWidth: Int, originalWidth: Int): Int {
        // Compare original width and view width and use the origin width if it's smaller than the view width
        return if (originalWidth <= viewWidth) {
            findClosestWidth(originalWidth)
        } else {
            findClosestWidth(viewWidth)
        }
    }

    /**
     * Returns the largest supported width strictly below viewWidth, with floors and caps at the
     * ends: 500 and 640 both give 480 because an exact match still returns the previous step, 60
     * or less gives 60, and anything above 2048 gives 2048.
     */
    private fun findClosestWidth(viewWidth: Int): Int {
        var previousWidth = 0

        for (width in supportedWidths) {
            if (viewWidth <= width) {
                // If the view width is less than or equal to the current width, return the previous width
                return previousWidth.takeUnless { it == 0 } ?: supportedWidths.first()
            }
            previousWidth = width
        }

        // If the view width is larger than all supported widths, return the largest supported width
        return supportedWidths.last()
    }
}
