/*
 * Turns a launch event into navigation inside the given activity. Events that carry ids navigate
 * at once. Events that carry names first resolve them through the Callback's suspend loaders,
 * inside a main-thread coroutine, with progress shown around the load. Each successful open also
 * sends a DeepLink UI event to Tracker. A player event with a post id loads the post and hands it
 * to the same play handling as a post's play button.
 */
package com.veldevex.bullhorn.data.repository.app

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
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

class LaunchEventHandler(
    private val callback: Callback,
) {
    /**
     * handle() calls showProgress before each lookup and hideProgress on both success and failure,
     * so the two calls always come in pairs.
     */
    interface Callback {
        fun showProgress(context: Context)

        fun hideProgress()

        suspend fun loadUserByName(userName: String): Result<User>

        suspend fun loadPostByName(userName: String, postName: String): Result<Post>

        suspend fun loadCategoryByName(categoryName: String): Result<UserCategory>
    }

    /**
     * SupervisorJob keeps a failing launch from cancelling the others. Main.immediate runs a
     * launch at once when already on the main thread, so navigation and toasts stay on the UI
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Returns at once for the name-based and player-post cases; those finish later in scope and
     * then use the activity passed in here.
     */
    fun handle(context: BaseActivity, event: LaunchEvent) {
        when (event) {
            is LaunchEvent.Default -> {}
            is LaunchEvent.OpenPlayer -> event.postId?.let { openPlayerPost(context, it) } ?: openPlayerScreen(context)
            is LaunchEvent.OpenUser -> {
                // A null userId drops the event with no feedback.
                event.userId?.let { openUserProfile(context, it) }
            }
            is LaunchEvent.OpenUserByName -> {
                scope.launch {
                    callback.showProgress(context)
                    // A failed user lookup only hides progress; no message is shown.
                    callback.loadUserByName(event.userName)
                        .onSuccess {
                            callback.hideProgress()
                            openUserProfile(context, it.id)
                        }
                        .onFailure {
                            callback.hideProgress()
                        }
                }
            }
            is LaunchEvent.OpenPost -> {
                event.run {
                    // Both ids must be non-null; otherwise nothing happens.
                    if (null != userId && null != postId) openPostDetails(context, userId, postId)
                }
            }
            is LaunchEvent.OpenPostByName -> {
                scope.launch {
                    callback.showProgress(context)
                    callback.loadPostByName(event.userName, event.postName)
                        .onSuccess {
                            callback.hideProgress()
                            // The author id comes from the loaded post, because the event carries
                            // only names.
                            openPostDetails(context, it.user.id, it.id)
                        }
                        .onFailure {
                            callback.hideProgress()
                            // Only PostNotFound shows a toast; any other error just hides
                            // progress.
                            if (it is DataError.PostNotFound) {
                                // The not-available text is passed as the format argument of the
                                // outer failure string.
                                val message = context.getString(R.string.bh_error_post_details_failed,
                                    context.getString(R.string.bh_error_post_not_available))
                                ToastUtils.showMessage(context, message)
                            }
                        }
                }
            }
            is LaunchEvent.OpenCategoryByName -> {
                scope.launch {
                    callback.showProgress(context)
                    callback.loadCategoryByName(event.categoryName)
                        .onSuccess {
                            callback.hideProgress()
                            // The whole category is passed because its route needs both id and
                            // name.
                            openCategoryProfile(context, it)
                        }
                        .onFailure {
                            callback.hideProgress()
                            // As with posts, only CategoryNotFound produces a toast.
                            if (it is DataError.CategoryNotFound) {
                                val message = context.getString(R.string.bh_error_category_profile_failed,
                                    context.getString(R.string.bh_error_category_not_available))
                                ToastUtils.showMessage(context, message)
                            }
                        }
                }
            }
        }
    }

    /**
     * Each open helper navigates first and then tracks the ids it used under the DeepLink
     * category.
     */
    private fun openPostDetails(activity: BaseActivity, userId: String, postId: String) {
        activity.navigate(MainRoutes.PostDetails(PostDetailsParams(userId, postId)))
        Tracker.trackUIEvent(TrackEventCategory.DeepLink, TrackEventBanner.OpenEpisode,
            data = TrackEventData(userId = userId, postId = postId))
    }

    private fun openUserProfile(activity: BaseActivity, userId: String) {
        activity.navigate(MainRoutes.UserProfile(UserProfileParams(userId)))
        Tracker.trackUIEvent(TrackEventCategory.DeepLink, TrackEventBanner.OpenPodcast,
            data = TrackEventData(userId = userId))
    }

    private fun openCategoryProfile(activity: BaseActivity, category: UserCategory) {
        activity.navigate(MainRoutes.CategoryProfile(CategoryProfileParams(category.id, category.name)))
        Tracker.trackUIEvent(TrackEventCategory.DeepLink, TrackEventBanner.OpenCategory,
            data = TrackEventData(categoryId = category.id))
    }

    /**
     * Loads the post and opens it in the player the way its play button does; a failed load only
     * hides progress.
     */
    private fun openPlayerPost(activity: BaseActivity, postId: String) = scope.launch {
        callback.showProgress(activity)
        // Progress is hidden whether or not a post came back; a null result skips playback.
        val post = ServiceLocator.playerLibraryRepository.loadPost(postId)
        callback.hideProgress()
        post?.let { PostCallbackFactory.create(activity).onPostPlayPressed(it, PlayerOpenParams.fromPost(it)) }
    }

    /**
     * Does nothing when the activity is not a MainActivity.
     */
    private fun openPlayerScreen(activity: BaseActivity) {
        (activity as? MainActivity)?.openPlayer()
    }
}
