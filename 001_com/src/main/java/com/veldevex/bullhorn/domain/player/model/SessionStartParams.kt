/*
 * Holds what is needed to start a session, including a JWT and an optional Post.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.post.model.Post

class SessionStartParams(
    val url: String,
    val appId: String,
    val liveSID: String,
    val name: String,
    val jwt: String,
    val post: Post?,
)
