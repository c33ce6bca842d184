/*
 * Channel value with its categories; defaults to non-main and to grouping podcasts by category.
 */
package com.veldevex.bullhorn.domain.user.model

data class UserNetworkChannel(
    val id: String,
    val name: String,
    val title: String,
    val isMain: Boolean = false,
    val categories: List<UserCategory>,
    val groupPodcastsByCategories: Boolean = true
)
