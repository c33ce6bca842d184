package com.veldevex.bullhorn.domain.player

/** Interface of the player controls. */
interface MediaPlayerControls {

    /** Resumes playback. */
    fun play()

    /** Pauses playback. */
    fun pause()

    /** Stops playback. */
    fun stop()

    /** Moves playback to next media item in the playlist. */
    fun playNext()

    /** Moves playback to previous media item in the playlist. */
    fun playPrevious()

    /** Seeks forward in the current media item. */
    fun seekForward(resume: Boolean)

    /** Seeks backward in the current media item. */
    fun seekBackward(resume: Boolean)

    /** Seeks to a position specified in milliseconds in the current media item. */
    fun seek(position: Int, resume: Boolean)
}
