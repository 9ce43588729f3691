package app.article2

import java.io.Serializable

/**
 * Where a video's article is fetched from; carried in a video request (so it is Serializable).
 */
sealed class VideoSources : Serializable {
    /** A web-TV video page, fetched through the device API's web-TV article endpoint. */
    data class WebTvVideoSource(val linkUrl: String) : VideoSources()
}
