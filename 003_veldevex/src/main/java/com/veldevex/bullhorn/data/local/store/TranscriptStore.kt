/*
 * Caches one PostTranscript as JSON per post in its own preferences file.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.google.gson.reflect.TypeToken

class TranscriptStore(prefs: SharedPreferences) : BaseStore(prefs) {

    fun putTranscript(postId: String, transcript: PostTranscript) {
        // The post id is the key itself, stored as "_" plus the post id because the prefix is
        // empty.
        putObject(postId, transcript)
    }

    fun getTranscript(postId: String): PostTranscript? {
        val type = object : TypeToken<PostTranscript>() {}.type
        return getObject(postId, type)
    }
}
