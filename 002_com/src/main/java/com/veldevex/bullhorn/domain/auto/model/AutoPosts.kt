/*
 * Wraps Auto posts, defaulting to an empty list when built without arguments.
 */
package com.veldevex.bullhorn.domain.auto.model

data class AutoPosts(
    val list: List<AutoPost> = emptyList()
)
