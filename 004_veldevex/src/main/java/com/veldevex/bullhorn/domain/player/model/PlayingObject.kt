package com.veldevex.bullhorn.domain.player.model

/**
 * Domain object (Post or Radio) currently loaded in the player.
 *
 * Separate from the lightweight identifier, see PlayingObjectId.
 */
sealed class PlayingObject {
    data object None : PlayingObject()
    /**
     * Plain classes, unlike the ids: equality is by reference, not by wrapped object.
     */
    class Post(val post: com.veldevex.bullhorn.domain.post.model.Post) : PlayingObject()
    class Radio(val radio: com.veldevex.bullhorn.domain.radio.model.Radio) : PlayingObject()
}
