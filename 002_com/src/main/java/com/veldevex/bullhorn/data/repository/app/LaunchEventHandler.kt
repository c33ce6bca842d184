/*
 * Turns a launch event into navigation inside a BaseActivity. Events that already carry ids
 * navigate at once. Name-based events launch a coroutine that shows progress, asks the Callback to
 * resolve the name, hides progress, and then either navigates or shows an error toast. The user,
 * post and category helpers call navigate and then report a DeepLink UI event to Tracker. All
 * calls to handle share one main-thread scope, and each launched lookup runs on its own.
 */
package com.veldevex.bullhorn.data.repository.app

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import com.veldevex.bullhorn.ui.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LaunchEventHandler(private val callback: Callback) {

    /**
     * SupervisorJob keeps one failed lookup from cancelling other pending ones.
     * Dispatchers.Main.immediate runs the coroutine body on the main thread, without a redispatch
     * when already there, so the progress and navigation calls happen on the UI thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Supplies the progress UI and the name lookups; each lookup returns a Result, so handle
     * chains onSuccess and onFailure rather than catching exceptions.
     */
    interface Callback {
        fun showProgress(context: Context)
        fun hideProgress()
        suspend fun loadUserByName(userName: String): Result<User>
        suspend fun loadPostByName(userName: String, postName: String): Result<Post>
        suspend fun loadCategoryByName(categoryName: String): Result<UserCategory>
    }

    /**
     * Id-based events are handled synchronously, while the ByName variants return as soon as their
     * coroutine is launched on scope.
     */
    fun handle(context: BaseActivity, event: LaunchEvent) {
        // Default needs no action, and OpenUser with a null userId is dropped without navigating.
        when (event) {
            is LaunchEvent.Default -> Unit
            is LaunchEvent.OpenUser -> event.userId?.let { openUserProfile(context, it) }
            is LaunchEvent.OpenUserByName -> scope.launch {
                // Progress is shown before the suspending lookup and hidden in both result
                // branches, so it is dismissed whether the lookup succeeds or fails.
                callback.showProgress(context)

                callback.loadUserByName(event.userName)
                    .onSuccess { user ->
                        callback.hideProgress()
                        openUserProfile(context, user.id)
                    }
                    .onFailure {
                        // A failed user lookup only hides progress; unlike the post and category
                        // cases, no message is shown.
                        callback.hideProgress()
                    }
            }
            is LaunchEvent.OpenPost -> if (event.userId != null &&
                event.postId != null) {
                // Reached only when both ids are present; an event missing either one does
                // nothing.
                openPostDetails(context, event.userId, event.postId)
            }
            is LaunchEvent.OpenPostByName -> scope.launch {
                callback.showProgress(context)

                callback.loadPostByName(event.userName, event.postName)
                    .onSuccess { post ->
                        callback.hideProgress()
                        // The user id for navigation comes from the loaded post's user, not from
                        // event.userName.
                        openPostDetails(context, post.user.id, post.id)
                    }
                    .onFailure { error ->
                        callback.hideProgress()
                        // Only DataError.PostNotFound produces a toast, and any other failure just
                        // hides progress. The message formats the post-details failure string with
                        // the not-available text as its argument.
                        if (error is DataError.PostNotFound) {
                            ToastUtils.showMessage(
                                context,
                                context.getString(
                                    R.string.bh_error_post_details_failed,
                                    context.getString(R.string.bh_error_post_not_available)
                                )
                            )
                        }
                    }
            }
            is LaunchEvent.OpenCategoryByName -> scope.launch {
                callback.showProgress(context)

                callback.loadCategoryByName(event.categoryName)
                    .onSuccess { category ->
                        callback.hideProgress()
                        openCategoryProfile(context, category)
                    }
                    .onFailure { error ->
                        callback.hideProgress()
                        // Same pattern as posts: only DataError.CategoryNotFound shows a toast.
                        if (error is DataError.CategoryNotFound) {
                            ToastUtils.showMessage(
                                context,
                                context.getString(
                                    R.string.bh_error_category_profile_failed,
                                    context.getString(R.string.bh_error_category_not_available)
                                )
                            )
                        }
                    }
            }
            is LaunchEvent.OpenPlayer -> openPlayerScreen(context)
        }
    }

    private fun openPostDetails(
        activity: BaseActivity,
        userId: String,
        postId: String
    ) {
        activity.navigate(
            navItem = MainRoutes.PostDetails(
                params = PostDetailsParams(
                    userId = userId,
                    postId = postId
                )
            )
        )

        // Tracking runs after navigate, and the tracker's podcastId and episodeId fields carry the
        // user and post ids.
        Tracker.trackUIEvent(
            category = TrackEventCategory.DeepLink,
            eventType = TrackEventBanner.OpenEpisode,
            data = TrackEventData(
                podcastId = userId,
                episodeId = postId
            )
        )
    }

    private fun openUserProfile(
        activity: BaseActivity,
        userId: String
    ) {
        activity.navigate(
            navItem = MainRoutes.UserProfile(
                params = UserProfileParams(
                    userId = userId
                )
            )
        )

        Tracker.trackUIEvent(
            category = TrackEventCategory.DeepLink,
            eventType = TrackEventBanner.OpenPodcast,
            data = TrackEventData(
                podcastId = userId
            )
        )
    }

    private fun openCategoryProfile(
        activity: BaseActivity,
        category: UserCategory
    ) {
        // The destination receives both the id and the name of the loaded UserCategory, while the
        // tracking event below records only the id.
        activity.navigate(
            navItem = MainRoutes.CategoryProfile(
                params = CategoryProfileParams(
                    categoryId = category.id,
                    categoryName = category.name
                )
            )
        )

        Tracker.trackUIEvent(
            category = TrackEventCategory.DeepLink,
            eventType = TrackEventBanner.OpenCategory,
            data = TrackEventData(
                categoryId = category.id
            )
        )
    }

    private fun openPlayerScreen(activity: BaseActivity) {
        // as? yields null for any other BaseActivity, so the player opens only from a MainActivity
        // and the event is otherwise ignored.
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.openPlayer()
    }
}
