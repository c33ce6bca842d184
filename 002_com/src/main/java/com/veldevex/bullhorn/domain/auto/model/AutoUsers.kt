/*
 * Wraps the users returned for all, featured, followed, category and search queries.
 */
package com.veldevex.bullhorn.domain.auto.model

data class AutoUsers(
    val list: List<AutoUser>
)
