/*
 * Immutable channel summary with id, title, user categories and a main-channel flag.
 */
package com.veldevex.bullhorn.domain.auto.model

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class AutoNetworkChannel(
    val id: String,
    val title: String,
    val categories: List<UserCategory>,
    val isMain: Boolean
)
