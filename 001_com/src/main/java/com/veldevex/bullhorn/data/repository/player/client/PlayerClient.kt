/*
 * Base class for one playback backend tied to a post and its playback settings. Subclasses
 * implement the player controls, while this class holds the current state and reports changes to a
 * callback. A settings change lets the subclass react, then publishes the state again through
 * mapState.
 */
package com.veldevex.bullhorn.data.repository.player.client

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.model.PlaybackSettings
import com.veldevex.bullhorn.domain.post.model.Post

abstract class PlayerClient constructor(
        application: BullhornApplication, val type: PlayerType, post: Post, settings: PlaybackSettings,
        protected val callback: PlayerClientCallback) {

    protected var application: BullhornApplication = application

    // Currently associated post & playback settings
    protected var post: Post = post
    protected var settings: PlaybackSettings = settings

    // Unique identifier of a post
    val postId: String = post.id

    /**
     * Starts at Idle with no flags, and with position and duration set to -1.
     */
    var playerState: PlayerClientUpdateState =
        PlayerClientUpdateState()

    fun post(): Post {
        return post
    }

    fun playbackSettings(): PlaybackSettings {
        return settings
    }

    protected fun dispatchPlayerState() {
        // The callback fires only when mapState returns a state that differs in some field,
        // because data class equality compares all fields, so a repeated identical state is
        // dropped.
        val newState = mapState(playerState)
        if (newState != playerState) {
            playerState = newState
            callback.onStateChanged(this, newState)
        }
    }

    open fun updatePost(post: Post) {
        this.post = post
    }

    open fun updateSettings(settings: PlaybackSettings) {
        val oldSettings = this.settings
        // Assigned before doUpdateSettings, so the subclass sees the new value in the field as
        // well as in the argument.
        this.settings = settings
        doUpdateSettings(oldSettings, settings)
        dispatchPlayerState()
    }

    // Checks if the player has to be reopened for the given post and playback settings
    abstract fun shouldReopen(post: Post, settings: PlaybackSettings): Boolean

    abstract fun doUpdateSettings(oldSettings: PlaybackSettings, newSettings: PlaybackSettings)

    abstract fun init(position: Int, duration: Int, shouldPlay: Boolean)

    abstract fun play()
    abstract fun pause()
    abstract fun seekTo(position: Int, resume: Boolean)
    abstract fun stop(silent: Boolean)
    abstract fun interrupt()

    abstract fun getPosition(): Int
    abstract fun getDuration(): Int
    abstract fun isPlaying(): Boolean

    abstract fun mapState(playerState: PlayerClientUpdateState): PlayerClientUpdateState
}
