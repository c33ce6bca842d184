/*
 * A sealed hierarchy for the current playing item: either the None singleton, or a wrapped Post or
 * Radio domain model.
 */
package com.veldevex.bullhorn.domain.player.model

sealed class PlayingObject {

    data object None: PlayingObject()

    class Post(val post: com.veldevex.bullhorn.domain.post.model.Post): PlayingObject()
    class Radio(val radio: com.veldevex.bullhorn.domain.radio.model.Radio): PlayingObject()
}
