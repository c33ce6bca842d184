/*
 * Immutable user display model with membership checks over its channel ids and categories.
 */
package com.veldevex.bullhorn.domain.auto.model

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class AutoUser(
    val id: String,
    val title: String,
    val pictureUrl: String?,
    val categories: List<UserCategory>,
    val channelIds: List<String>,
) {
    fun belongsToChannel(channelId: String) = channelId in channelIds

    /**
     * Both checks scan their list linearly, and categories match on UserCategory.id alone.
     */
    fun belongsToCategory(categoryId: String) = categories.find { it.id == categoryId } != null
}
