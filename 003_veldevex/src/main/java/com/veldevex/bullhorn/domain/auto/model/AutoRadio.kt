/*
 * Immutable radio summary; only subtitle and picture URL are nullable.
 */
package com.veldevex.bullhorn.domain.auto.model

data class AutoRadio(
    val id: String,
    val title: String,
    val subtitle: String?,
    val pictureUrl: String?
)
