/*
 * Keeps the id of the post being played as a plain string and its PostsSource as JSON, both under
 * the player prefix; passing null to either update clears the stored value.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.domain.post.model.PostsSource

class PlayerStore(
    prefs: SharedPreferences,
    prefix: String
) : BaseStore(prefs, prefix) {

    fun getPlayingPostId(): String? = getString(KEY_PLAYING_POST_ID)
    fun updatePlayingPostId(postId: String?) = putString(KEY_PLAYING_POST_ID, postId)

    fun updateSource(source: PostsSource?) = putObject(KEY_SOURCE, source)
    fun getSource(): PostsSource? = getObject(KEY_SOURCE, PostsSource::class.java)

    companion object {
        private const val KEY_PLAYING_POST_ID = "playing_post_id"
        private const val KEY_SOURCE = "source"
    }
}
