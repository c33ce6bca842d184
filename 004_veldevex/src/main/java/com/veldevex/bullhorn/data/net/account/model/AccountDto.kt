/*
 * Maps the account JSON returned by the server onto a Kotlin value using Gson field names. Only id
 * and authToken are declared non-null; every other field may be absent.
 */
package com.veldevex.bullhorn.data.net.account.model

import com.google.gson.annotations.SerializedName

data class AccountDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("auth_token")
    val authToken: String,
    @SerializedName("username")
    val username: String?,
    @SerializedName("profile_picture")
    val profilePicture: String?,
    @SerializedName("full_name")
    val fullName: String?,
    @SerializedName("level")
    val level: Int?,
    @SerializedName("new_user")
    val newUser: Boolean?,
    @SerializedName("phone_number")
    val phoneNumber: String?
)
