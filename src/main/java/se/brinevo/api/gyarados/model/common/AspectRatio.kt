/*
 * Enumerates known aspect ratios, each with a text label and a height-over-width value (16x9 holds
 * 9/16), and maps them to colon strings or picks one for a video.
 */
package se.brinevo.api.gyarados.model.common

import java.io.Serializable

enum class AspectRatio(
    val aspectRatio: String = "",
    val aspectValue: Float = 0.0f
) : Serializable {
    SIXTEEN_BY_NINE(aspectRatio = "16x9", aspectValue = 9f / 16),
    SIXTEEN_BY_SIX(aspectRatio = "16x6", aspectValue = 6f / 16),
    ONE_BY_ONE(aspectRatio = "1x1", aspectValue = 1f),
    ORIGINAL(),
    FOUR_BY_THREE(aspectRatio = "4x3", aspectValue = 3f / 4),
    NINE_BY_SIXTEEN(aspectRatio = "9x16", aspectValue = 1.777f),
    ANNAN(aspectRatio = "annan", aspectValue = 0.0f);

    val dimensionRatio: String
        get() = when (this) {
            // ORIGINAL and ANNAN both render as 16:9; every other entry swaps x for a colon, so
            // 4x3 becomes 4:3.
            ORIGINAL, ANNAN -> "16:9"
            else -> aspectRatio.replace("x", ":")
        }

    companion object {
        /**
         * Calculate aspect ratio based on width and height
         */
        fun calculateForVideoBy(width: Int, height: Int): AspectRatio {
            val ratio = width.toFloat() / height
            // Only exactly equal sides give ONE_BY_ONE, as 720x720 does; 1080x1920 or a zero
            // height falls through to SIXTEEN_BY_NINE.
            return if (ratio == 1f) ONE_BY_ONE else SIXTEEN_BY_NINE
        }
    }
}
