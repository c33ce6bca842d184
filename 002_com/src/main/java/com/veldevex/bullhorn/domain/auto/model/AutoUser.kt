/*
 * Flattened user record with membership checks against network channels and categories.
 */
package com.veldevex.bullhorn.domain.auto.model

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class AutoUser(
    val id: String,
    val title: String,
    val pictureUrl: String?,
    val categories : List<UserCategory>,
    val channelIds : List<String>
) {
    /**
     * Exact string match; an empty channel list always yields false.
     */
    internal fun belongsToChannel(channelId: String): Boolean {
        return channelIds.contains(channelId)
    }

    /**
     * Compares category ids only, so two categories with the same id count as a match.
     */
    internal fun belongsToCategory(categoryId: String): Boolean {
        return categories.firstOrNull { it.id == categoryId } != null
    }
}
