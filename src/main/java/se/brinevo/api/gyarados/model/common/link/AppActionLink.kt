/*
 * Link for an app action: only identifier and type come from JSON, linkUrl is taken from the
 * identifier, and it never prefetches or carries tracking.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.ContentTracking

@JsonClass(generateAdapter = true)
data class AppActionLink(
    @Json(name = "identifier") val identifier: Identifier,
    @Json(name = "type") override val type: Link.Type = Link.Type.APP_ACTION
) : Link {

    override val isPrefetchable = false
    override val tracking: ContentTracking? = null

    override val linkUrl = identifier.parameterName

}
