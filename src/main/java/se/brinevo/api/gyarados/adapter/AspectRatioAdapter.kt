/*
 * Converts aspect-ratio strings to AspectRatio constants by exact, case-sensitive comparison with
 * each constant's aspectRatio text, and back.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.AspectRatio
import logging.Log2

class AspectRatioAdapter {

    @FromJson
    fun fromJson(string: String): AspectRatio {
        return when (string) {
            AspectRatio.SIXTEEN_BY_NINE.aspectRatio -> AspectRatio.SIXTEEN_BY_NINE
            AspectRatio.SIXTEEN_BY_SIX.aspectRatio -> AspectRatio.SIXTEEN_BY_SIX
            AspectRatio.NINE_BY_SIXTEEN.aspectRatio -> AspectRatio.NINE_BY_SIXTEEN
            AspectRatio.ONE_BY_ONE.aspectRatio -> AspectRatio.ONE_BY_ONE
            AspectRatio.FOUR_BY_THREE.aspectRatio -> AspectRatio.FOUR_BY_THREE
            AspectRatio.ORIGINAL.aspectRatio -> AspectRatio.ORIGINAL
            AspectRatio.ANNAN.aspectRatio -> AspectRatio.ANNAN
            else -> {
                if (Log2.tree.treeCount() > 0) {
                    Log2.tree.warn(null, "Unsupported aspect ratio: $string")
                }
                AspectRatio.ORIGINAL
            }
        }
    }

    @ToJson
    fun toJson(aspectRatio: AspectRatio) = aspectRatio.aspectRatio

}
