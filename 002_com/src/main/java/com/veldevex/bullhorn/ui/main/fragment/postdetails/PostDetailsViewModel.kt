/*
 * Drives the post details screen: it loads the post's details and transcript through the library
 * repository, then merges the mapped post, loading state, selected tab and a transcript view into
 * one UI state object. Data flows from dataLiveData through the transform mapper into
 * dataUiLiveData, while the transcript view is rebuilt whenever the playing object, player state
 * or stored transcript changes. The merged state is seeded once at construction, and each source
 * then replaces only its own field. Loading starts from the init block, after every LiveData
 * property has been created.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostTranscript
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.domain.transform.model.TransformFlag
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenViewModel
import com.veldevex.bullhorn.ui.utils.Combined3LiveData

class PostDetailsViewModel(
        private val postId: String,
        private val initTab: PostDetailsTab,
        private var openContext: PageOpenContext,
        private val libraryRepository: LibraryRepository,
        appRepository: AppRepository,
        playerRepository: PlayerRepository,
        transformRepository: TransformRepository,
        settingsRepository: SettingsRepository
) : DataScreenViewModel<PostDetailsData, PostDetailsDataUi, PostDetailsUi>(appRepository) {

    private val tabLiveData = MutableLiveData(initTab)
    /**
     * Starts non-null when details for postId are already loaded, and null otherwise.
     */
    override val dataLiveData = MutableLiveData(getInitValue())
    private val playerStateLiveData = playerRepository.playerStateLiveData
    private val playingObjectLiveData = playerRepository.playingObjectLiveData
    /**
     * The lambda ignores the playing object, so switchMap only re-subscribes to the transcript
     * source each time playback changes. distinctUntilChanged then drops equal transcripts.
     */
    private val postTranscriptLiveData: LiveData<PostTranscript?> = playingObjectLiveData.switchMap { playingObject ->
        libraryRepository.transcripts.getTranscriptLiveData(postId)
    }.distinctUntilChanged()
    private val transcriptLiveData = Combined3LiveData(
            PostDetailsTranscriptUi(),
            playingObjectLiveData,
            playerStateLiveData,
            postTranscriptLiveData) { _, playingObject, player, transcript ->
        val isTranscriptSupported = settingsRepository.devSettings.featureTranscripts
        val isInteractive = settingsRepository.devSettings.featureIntTranscript
        if (transcript != null && transcript.isNotEmpty()) {
            // Highlight the current segment only while this post is loaded in the player
            val index = if (isInteractive && player != null && playingObject is PlayingObject.Post
                    && playingObject.post.id == postId && player.state.isLoaded
            ) {
                transcript.getIndexes(player.position).first
            } else null
            // Each segment keeps only its start time and text for display.
            val items = transcript.segments.map { PostDetailsTranscriptItemUi(it.startMs, it.text) }
            PostDetailsTranscriptUi(isTranscriptSupported, isInteractive, index, items)
        } else {
            // A null or empty transcript still carries the feature flags, with no items.
            PostDetailsTranscriptUi(isTranscriptSupported, isInteractive)
        }
    }

    /**
     * The data value acts only as a non-null gate; the post itself is fetched from the mapper by
     * postId with the FULL flag.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        if (data != null) {
            val post = mapper.getPost(postId, TransformFlag.FULL)
            PostDetailsDataUi(post)
        } else {
            null
        }
    }

    override val stateUiLiveData = object : MediatorLiveData<PostDetailsUi>() {
        init {
            // tabLiveData always has a value here because it is created with initTab.
            value = PostDetailsUi(
                    dataUiLiveData.value,
                    dataLoadStateLiveData.value is DataLoadState.Loading,
                    tabLiveData.value!!)

            addSource(dataUiLiveData) {
                value = value!!.copy(data = it)
            }

            addSource(transcriptLiveData) {
                // Emits only when the transcript differs, so an equal transcript does not
                // re-notify observers.
                value?.also { value ->
                    if (it != value.transcript) {
                        this.value = value.copy(transcript = it!!)
                    }
                }
            }

            addSource(dataLoadStateLiveData) {
                value = value!!.copy(isLoading = it is DataLoadState.Loading)
            }

            addSource(tabLiveData) {
                value = value!!.copy(tab = it!!)
            }
        }
    }

    init {
        initialLoad()
    }

    private fun getInitValue(): PostDetailsData? {
        return if (libraryRepository.postDetails.isDetailsLoaded(postId)) PostDetailsData(true) else null
    }

    /**
     * Details must load first. getOrThrow turns their failure into an exception, which skips the
     * transcript update. Any throw, including one from updateTranscript, is returned as a failure.
     */
    override suspend fun loadData(flag: Int, curValue: PostDetailsData?): Result<PostDetailsData> {
        return try {
            libraryRepository.postDetails.loadDetails(postId, openContext).getOrThrow()
            libraryRepository.transcripts.updateTranscript(postId)
            Result.success(PostDetailsData(true))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * stateUiLiveData copies the new tab into its tab field.
     */
    fun setCurrentTab(tab: PostDetailsTab) {
        tabLiveData.value = tab

    }

    /**
     * Takes the per-screen arguments and pulls every repository from ServiceLocator; the extras
     * are not read.
     */
    class Factory(
            private val postId: String,
            private val initTab: PostDetailsTab,
            private val openContext: PageOpenContext
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return PostDetailsViewModel(
                    postId, initTab, openContext,
                    ServiceLocator.libraryRepository,
                    ServiceLocator.appRepository,
                    ServiceLocator.playerRepository,
                    ServiceLocator.transformRepository,
                    ServiceLocator.settingsRepository) as T
        }
    }

}
