/*
 * Caches post transcripts in a map keyed by post id, published through a LiveData and persisted to
 * local storage. updateTranscript first pulls any stored transcript into memory, then loads a
 * fresh one from the repository and, on success, writes it to the map, the LiveData and storage.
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
    private val transcripts: MutableMap<String, PostTranscript> = mutableMapOf()
    /**
     * The same mutable map instance is set on each change, so observers always read its current
     * contents.
     */
    private val transcriptsLiveData = MutableLiveData<Map<String, PostTranscript>>(transcripts)

    fun getTranscriptLiveData(postId: String?): LiveData<PostTranscript?> =
        transcriptsLiveData.map { map -> postId?.let { map[it] } }

    suspend fun updateTranscript(postId: String) {
        val post = postRepository.getPost(postId)
        // Posts that are unknown or have no transcript are left untouched.
        if (post?.hasTranscript() == true) {
            // Called only for its effect of loading a stored transcript into memory; its return
            // value is ignored.
            getTranscript(postId)
            val result = postRepository.loadTranscript(postId)
            result.onSuccess { saveTranscript(postId, it) }
        }
    }

    private fun getTranscript(postId: String): PostTranscript? {
        var transcript = transcripts[postId]
        if (transcript == null) {
            appLocalStorage.transcript.getTranscript(postId)?.let {
                transcripts[postId] = it
                transcript = it
                // LiveData.setValue must run on the main thread, so updateTranscript must be
                // called there.
                transcriptsLiveData.value = transcripts
            }
        }
        return transcript
    }

    private fun saveTranscript(postId: String, value: PostTranscript) {
        transcripts[postId] = value
        transcriptsLiveData.value = transcripts
        appLocalStorage.transcript.putTranscript(postId, value)
    }


}
