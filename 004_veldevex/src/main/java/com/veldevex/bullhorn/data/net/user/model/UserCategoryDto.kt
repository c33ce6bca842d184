/*
 * Describes one user category as Gson reads it from JSON, with each SerializedName key mapped to a
 * property; UserDto holds a list of these.
 */
package com.veldevex.bullhorn.data.net.user.model

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; the gradient endpoints and degree are kept as plain strings.
 */
data class UserCategoryDto(

        @SerializedName("id")
        val id: String,

        @SerializedName("icon")
        val icon: String?,

        @SerializedName("alias")
        val alias: String?,

        @SerializedName("gradient_from")
        val gradientFrom: String?,

        @SerializedName("gradient_to")
        val gradientTo: String?,

        @SerializedName("gradient_degree")
        val gradientDegree: String?,

        @SerializedName("name")
        val name: String?,

        @SerializedName("share_link")
        val shareLink: String?
)
