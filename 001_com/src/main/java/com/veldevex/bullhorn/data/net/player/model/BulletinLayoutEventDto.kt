/*
 * Maps one JSON:API "layout" resource holding start and end times plus raw JSON for landscape,
 * portrait and call-in layouts. At construction it picks one time per bound and converts each
 * present JSON object into a BulletinLayoutDto.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.veldevex.bullhorn.utils.castToModel
import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiType
import org.json.JSONObject

@JsonApiType(name = "layout")
data class BulletinLayoutEventDto(
    @JsonApiId
    val id: String,
    @JsonApiAttribute(name = "start_at")
    val startAtS: Int? = null,
    @JsonApiAttribute(name = "start_at_ms")
    val startAtMs: Int? = null,
    @JsonApiAttribute(name = "end_at")
    val endAtS: Int? = null,
    @JsonApiAttribute(name = "end_at_ms")
    val endAtMs: Int? = null,
    @JsonApiAttribute(name = "landscape")
    val landscapeJson: JSONObject? = null,
    @JsonApiAttribute(name = "portrait")
    val portraitJson: JSONObject? = null,
    @JsonApiAttribute(name = "callin")
    val callInJson: JSONObject? = null,
) {
    /**
     * The millisecond field wins when present: start_at=5 with start_at_ms=5000 gives 5000, but
     * start_at=5 alone gives 5, so the scale is not normalized.
     */
    val startAt: Int? = startAtMs ?: startAtS
    val endAt: Int? = endAtMs ?: endAtS
    /**
     * A missing object stays null; otherwise castToModel converts it once, when the object is
     * built.
     */
    val landscape: BulletinLayoutDto? = landscapeJson?.let { it.castToModel(BulletinLayoutDto::class.java) }
    val portrait: BulletinLayoutDto? = portraitJson?.let { it.castToModel(BulletinLayoutDto::class.java) }
    val callIn: BulletinLayoutDto? = callInJson?.let { it.castToModel(BulletinLayoutDto::class.java) }
}
