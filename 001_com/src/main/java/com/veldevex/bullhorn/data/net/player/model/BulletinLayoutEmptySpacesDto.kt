/*
 * Holds optional left and right empty-space values for one layout content item.
 */
package com.veldevex.bullhorn.data.net.player.model

import com.google.gson.annotations.SerializedName

data class BulletinLayoutEmptySpacesDto(
    @SerializedName("left") val left: Float?,
    @SerializedName("right") val right: Float?,
)
