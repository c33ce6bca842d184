/*
 * Maps a JSON:API resource of type user onto a class. The id comes from the resource identifier,
 * and each attribute comes from its snake_case key, such as full_name or is_banned.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.tanasi.jsonapi.JsonApiAttribute
import com.tanasi.jsonapi.JsonApiId
import com.tanasi.jsonapi.JsonApiType

/**
 * Every attribute defaults to null in the constructor, so only id has to be passed and absent
 * profile or ban data stays null.
 */
@JsonApiType(name = "user")
class BulletinChatUserDto(
    @JsonApiId val id: String,
    @JsonApiAttribute(name = "username") val username: String? = null,
    @JsonApiAttribute(name = "full_name") val fullName: String? = null,
    @JsonApiAttribute(name = "profile_picture") val profilePicture: String? = null,
    @JsonApiAttribute(name = "profile_picture_big") val profilePictureBig: String? = null,
    @JsonApiAttribute(name = "profile_picture_tiny") val profilePictureTiny: String? = null,
    @JsonApiAttribute(name = "is_banned") val isBanned: Boolean? = null,
)
