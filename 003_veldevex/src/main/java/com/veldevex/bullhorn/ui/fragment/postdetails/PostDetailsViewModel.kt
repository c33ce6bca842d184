/*
 * Backs the post details screen by merging four things into one UI state for the fragment: the
 * loaded post data, the selected tab, the load progress and a transcript view that follows the
 * player's position. Construction starts the base class's initial load, and loadData supplies its
 * result by fetching the post details and then refreshing the transcript. dataLiveData is mapped
 * through the transform repository into dataUiLiveData. That, the tab, the load state and the
 * transcript are then folded into stateUiLiveData by a MediatorLiveData that is seeded before any
 * source is added.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayingObject
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.transform.TransformRepository
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenViewModel
import com.veldevex.bullhorn.ui.utils.Combined3LiveData

class PostDetailsViewModel internal constructor(
    private val postId: String,
    private val initTab: PostDetailsTab,
    private var openContext: PageOpenContext,
    private val libraryRepository: LibraryRepository,

    appRepository: AppRepository,
    playerRepository: PlayerRepository,
    transformRepository: TransformRepository
) : DataScreenViewModel<PostDetailsData, PostDetailsDataUi, PostDetailsUi>(appRepository) {

    /**
     * Starts at initTab and is never set to null, so the seed of stateUiLiveData can read it with
     * !!.
     */
    private val tabLiveData = MutableLiveData(initTab)

    /**
     * Seeded from getInitValue, so a post whose details are already loaded shows its content
     * before the new load finishes.
     */
    override val dataLiveData: MutableLiveData<PostDetailsData?> = MutableLiveData(getInitValue())

    private val playerStateLiveData = playerRepository.getPlayerStateLiveData()
    private val playingObjectLiveData = playerRepository.getPlayingObjectLiveData()

    /**
     * switchMap asks for this post's transcript again each time the playing object changes, and
     * distinctUntilChanged drops equal repeats so the combine below does not rebuild the same UI.
     */
    private val postTranscriptLiveData = playingObjectLiveData
        .switchMap {
            libraryRepository.getTranscripts()
                .getTranscriptLiveData(postId)
        }
        .distinctUntilChanged()

    /**
     * The transcript UI is rebuilt from the playing object, the player state and this post's
     * transcript, and the feature flags are read again on every rebuild.
     */
    private val transcriptLiveData = Combined3LiveData(
        PostDetailsTranscriptUi(),
        playingObjectLiveData,
        playerStateLiveData,
        postTranscriptLiveData
    ) { _, playingObject, player, postTranscript ->
        val featureTranscripts = DevOptionsProvider.get().featureTranscripts
        val featureInteractiveTranscript = DevOptionsProvider.get().featureInteractiveTranscript
        // With no transcript, or an empty one, the UI carries only the flags and keeps its default
        // snippets and segment index.
        if (postTranscript == null || !postTranscript.isNotEmpty()) {
            PostDetailsTranscriptUi(
                featureTranscripts = featureTranscripts,
                featureInteractiveTranscript = featureInteractiveTranscript
            )
        } else {
            // The current segment is tracked only while this post is the loaded one in the player
            val currentSegmentIndex = if (
                featureInteractiveTranscript &&
                player != null &&
                playingObject is PlayingObject.Post &&
                playingObject.post.id == postId &&
                player.state.isLoaded
            ) {
                // Only the first value of the pair returned for the current player position is
                // kept, as the segment to highlight.
                postTranscript.getIndexes(player.position).first
            } else null
            PostDetailsTranscriptUi(
                featureTranscripts = featureTranscripts,
                featureInteractiveTranscript = featureInteractiveTranscript,
                currentSegmentIndex = currentSegmentIndex,
                transcriptSnippets = postTranscript.segments.map { segment ->
                    PostDetailsTranscriptItemUi(
                        timeMs = segment.startMs,
                        text = segment.text
                    )
                }
            )
        }
    }

    /**
     * Checks the details cache for postId and returns marker data if the details are present, or
     * null otherwise, so the screen can start without an empty state.
     */
    private fun getInitValue(): PostDetailsData? {
        return if (libraryRepository.getPostDetails().isDetailsLoaded(postId)) {
            PostDetailsData(isProfileLoaded = true)
        } else null
    }

    /**
     * Null data stays null, and otherwise only the post looked up by postId is passed to the UI.
     */
    override val dataUiLiveData = transformRepository.mapLiveData(dataLiveData) { data, mapper ->
        data?.let {
            PostDetailsDataUi(
                post = mapper.getPost(id = postId)
            )
        }
    }

    override val stateUiLiveData = MediatorLiveData<PostDetailsUi>()
        .apply {
            // The seed reads the current values of dataUiLiveData and dataLoadStateLiveData, so
            // this property must stay declared after both, and the value!! in the handlers below
            // depends on this seed.
            value = PostDetailsUi(
                dataUiLiveData.value,
                dataLoadStateLiveData.value is DataLoadState.Loading,
                tab = tabLiveData.value!!
            )

            addSource(dataUiLiveData) {
                value = value!!.copy(
                    dataUi = it
                )
            }
            addSource(transcriptLiveData) {
                val curValue = value ?: return@addSource
                // The state is set only when the transcript really changed, which avoids emitting
                // a new UI state for an equal value.
                if (it != curValue.transcript) {
                    value = curValue.copy(
                        transcript = it
                    )
                }
            }

            addSource(dataLoadStateLiveData) {
                value = value!!.copy(
                    loading = it is DataLoadState.Loading
                )
            }
            addSource(tabLiveData) {
                value = value!!.copy(
                    tab = it
                )
            }
        }

    init {
        initialLoad()
    }

    /**
     * getOrThrow turns a failed details load into an exception that runCatching returns as a
     * failure, so the transcript is refreshed only after the details load succeeds.
     */
    override suspend fun loadData(flag: Int, curValue: PostDetailsData?): Result<PostDetailsData> {
        return runCatching {
            libraryRepository.getPostDetails()
                .loadDetails(
                    id = postId,
                    openContext = openContext
                ).getOrThrow()

            libraryRepository.getTranscripts()
                .updateTranscript(postId)

            PostDetailsData(isProfileLoaded = true)
        }
    }

    fun setCurrentTab(tab: PostDetailsTab) {
        // Setting value on a MutableLiveData must happen on the main thread, and the new tab
        // reaches stateUiLiveData through its source.
        tabLiveData.value = tab
    }

    class Factory(
        private val postId: String,
        private val initTab: PostDetailsTab,
        private val openContext: PageOpenContext,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Builds a PostDetailsViewModel whatever modelClass is asked for and casts it to T,
            // taking the repositories from ServiceLocator.
            return PostDetailsViewModel(
                postId = postId,
                initTab = initTab,
                openContext = openContext,
                libraryRepository = ServiceLocator.libraryRepository,
                appRepository = ServiceLocator.appRepository,
                playerRepository = ServiceLocator.playerRepository,
                transformRepository = ServiceLocator.transformRepository,
            ) as T
        }
    }
}
