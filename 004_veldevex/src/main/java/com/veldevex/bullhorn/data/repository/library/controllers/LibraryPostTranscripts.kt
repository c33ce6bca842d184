/*
 * Caches post transcripts in a map shared with a LiveData, backed by local storage and refreshed
 * through PostRepository. updateTranscript first restores any stored copy into the map, then loads
 * a fresh one and, on success, writes it to both the map and storage.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.PostTranscript

class LibraryPostTranscripts(
    private val postRepository: PostRepository,
    private val appLocalStorage: AppLocalStorage
) {

    private val transcripts = mutableMapOf<String, PostTranscript>()
    /**
     * Holds the same map instance as transcripts, so setting value again after a change only
     * re-notifies observers.
     */
    private val transcriptsLiveData = MutableLiveData<MutableMap<String, PostTranscript>>(transcripts)

    /**
     * A null or unknown postId maps to null until a transcript for that id reaches the map.
     */
    fun getTranscriptLiveData(postId: String?): LiveData<PostTranscript?> {
        return transcriptsLiveData.map { transcripts ->
            transcripts[postId]
        }
    }

    suspend fun updateTranscript(postId: String) {
        val post = postRepository.getPost(postId)
        // Skips posts the repository does not hold and posts without a transcript; a failed load
        // below also leaves the map and storage untouched.
        if (post?.hasTranscript() != true) return
        // Restores the cached transcript from local storage before reloading it
        getTranscript(postId)
        postRepository.loadTranscript(postId).onSuccess { transcript ->
            saveTranscript(postId, transcript)
        }
    }

    private fun getTranscript(postId: String): PostTranscript? {
        var transcript = transcripts[postId]
        if (transcript == null) {
            transcript = appLocalStorage.transcript.getTranscript(postId)
            if (transcript != null) {
                transcripts[postId] = transcript
                transcriptsLiveData.value = transcripts
            }
        }
        return transcript
    }

    private fun saveTranscript(postId: String, transcript: PostTranscript) {
        transcripts[postId] = transcript
        transcriptsLiveData.value = transcripts
        appLocalStorage.transcript.putTranscript(postId, transcript)
    }

}
