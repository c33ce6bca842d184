/*
 * Holds one channel record mapped from JSON by Gson, each property bound to its JSON key; every
 * field except id is nullable.
 */
package com.veldevex.bullhorn.data.net.user.model

import com.google.gson.annotations.SerializedName

data class UserNetworkChannelDto (
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("categories")
    val categories: List<UserCategoryDto>?,

    @SerializedName("group_podcasts_by_categories")
    val groupPodcastsByCategories: Boolean?
)
