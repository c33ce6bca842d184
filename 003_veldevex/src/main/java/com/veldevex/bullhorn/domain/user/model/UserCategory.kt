/*
 * Category value: id and name are required; icon, alias, gradient fields and shareLink are
 * nullable.
 */
package com.veldevex.bullhorn.domain.user.model

data class UserCategory(
    val id: String,
    val icon: String?,
    val alias: String?,
    val gradientFrom: String?,
    val gradientTo: String?,
    val gradientDegree: String?,
    val name: String,
    val shareLink: String?
)
