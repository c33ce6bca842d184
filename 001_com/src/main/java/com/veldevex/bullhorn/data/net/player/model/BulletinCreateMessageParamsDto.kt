/*
 * Builds a JSON:API request of type message with a single text attribute, passing its own class to
 * BaseJsonApiRequest.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.veldevex.bullhorn.data.net.common.model.BaseJsonApiRequest
import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiType

/**
 * id has no JSON:API annotation and is mutable, unlike text, which defaults to an empty string.
 */
@JsonApiType(name = "message")
class BulletinCreateMessageParamsDto(
    var id: String? = null,
    @JsonApiAttribute(name = "text") val text: String = ""
) : BaseJsonApiRequest(BulletinCreateMessageParamsDto::class)
