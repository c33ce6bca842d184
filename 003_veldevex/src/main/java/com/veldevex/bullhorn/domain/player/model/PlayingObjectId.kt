/*
 * Identifies the playing item by string id, with the same None, Post and Radio cases as
 * PlayingObject.
 */
package com.veldevex.bullhorn.domain.player.model

sealed class PlayingObjectId {

    data object None: PlayingObjectId()
    class Post(val postId: String): PlayingObjectId()
    class Radio(val radioId: String): PlayingObjectId()
}
