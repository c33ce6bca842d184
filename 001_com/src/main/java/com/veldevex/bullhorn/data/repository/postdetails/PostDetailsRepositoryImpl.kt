/*
 * Serves post-details data per post id, seeded from the local storage header and refreshed from
 * the post and user repositories. refreshData launches a main-scope coroutine that marks the
 * shared holder Loading and calls loadData. It then stores the result, sets NotLoading and saves
 * the header, or sets only Error.
 */
package com.veldevex.bullhorn.data.repository.postdetails

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.postdetails.PostDetailsRepository
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData
import com.veldevex.bullhorn.domain.user.UserRepository

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PostDetailsRepositoryImpl(
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val localStorage: AppLocalStorage
) : PostDetailsRepository {

    /**
     * Holders by post id. Entries are never removed here, so every getData call for one id returns
     * the same instance that refreshData later updates.
     */
    private val dataMap = hashMapOf<String, RepLoadedData<PostDetailsData>>()

    override fun getData(postId: String): RepLoadedData<PostDetailsData> {
        return dataMap.getOrPut(postId) {
            RepLoadedData(localStorage.postDetails.getHeader(postId))
        }
    }

    override fun refreshData(postId: String, postUserId: String) {
        val scope = MainScope()

        scope.launch {
            val data = getData(postId)

            // This is set before the network calls, so readers of the shared holder see Loading
            // while they run.
            data.loadState = DataLoadState.Loading

            val loadedData = loadData(postId, postUserId)
            if (loadedData.isSuccess) {
                val details = loadedData.getOrThrow()
                data.value = details
                data.loadState = DataLoadState.NotLoading

                localStorage.postDetails.updateHeader(postId, details)
            } else {
                data.loadState = DataLoadState.Error
            }
        }
    }

    private suspend fun loadData(postId: String, postUserId: String): Result<PostDetailsData> {
        return try {
            // The returned value is discarded. getOrThrow only turns a failed profile load into an
            // exception, which skips the recommended-users call.
            postRepository.loadPostProfile(postId).getOrThrow()
            val recommendedUserIds = userRepository.loadRecommendedUsers(postUserId).getOrThrow()

            Result.success(
                PostDetailsData(
                    postLoaded = true,
                    recommendedUserIds = recommendedUserIds
                )
            )
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
