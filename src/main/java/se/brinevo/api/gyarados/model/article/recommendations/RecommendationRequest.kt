package se.brinevo.api.gyarados.model.article.recommendations

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
* [RecommendationRequest]
* @param contentId the id of the article we want to get recommendations for
* @param clientId id of the client we want to get recommendations for
* @param userId id of the user we want to get recommendations for
*/
@JsonClass(generateAdapter = true)
data class RecommendationRequest(@Json(name = "contentId") val contentId: String,
                                 @Json(name = "clientId") val clientId: String?,
                                 @Json(name = "userId") val userId: String?)
