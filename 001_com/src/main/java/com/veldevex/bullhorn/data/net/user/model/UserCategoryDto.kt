/*
 * Holds one user category as read by Gson, with each field bound to its snake_case JSON key; only
 * id is declared non-null, and any other field may be null.
 */
package com.veldevex.bullhorn.data.net.user.model

import com.google.gson.annotations.SerializedName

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
  val name: String?
)
