/*
 * User summary whose channel ids back the membership check below.
 */
package com.veldevex.bullhorn.domain.auto.model

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class AutoUser (
    val id: String,
    val title: String,
    val pictureUrl: String?,
    val categories: List<UserCategory>,
    val channelIds: List<String>
) {
    /**
     * Exact match against channelIds; an empty list gives false.
     */
    fun belongsToChannel(channelId: String): Boolean {
        return channelIds.contains(channelId)
    }
}
