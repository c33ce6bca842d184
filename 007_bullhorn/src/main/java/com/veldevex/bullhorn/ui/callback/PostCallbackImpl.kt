/*
 * Translates user actions on a post (open, play, like, share, download, report and so on) into
 * navigation, player commands, repository calls and analytics events for the hosting activity.
 * Suspending repository work runs in a coroutine scope on the main thread, so the toasts that
 * report results can touch the activity directly. Navigation and player-screen requests go through
 * two private helpers that branch on the concrete activity type. Before pushing a post-details or
 * user-profile screen, the code inspects the previous back stack entry, so it can step back
 * instead of stacking a duplicate.
 */
package com.veldevex.bullhorn.ui.callback

import android.app.AlertDialog
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.NetworkStatus
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.connectionlost.ConnectionLostBottomSheet
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.bottom.post.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import com.veldevex.bullhorn.ui.model.InternalWebLink
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PostCallbackImpl(
    private val activity: BaseActivity,
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    private val statusRepository: StatusRepository,
    private val settingsRepository: SettingsRepository
) : PostCallback {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the others.
     * Dispatchers.Main.immediate starts each launched block at once when the caller is already on
     * the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onPostDetailsOpenPressed(post: Post, source: PostsSource, tab: PostDetailsTab, openContext: PageOpenContext) {
        // This is non-null only when the screen below the current one is a PostDetails route. For
        // example, if the stack is details of post 7, then a profile, then tapping post 7 again
        // pops back to the existing screen instead of opening a second copy.
        val currentParams = activity.navController.previousBackStackEntry?.destination
            ?.takeIf { destination -> destination.hasRoute<MainRoutes.PostDetails>() }
            ?.let { activity.navController.previousBackStackEntry?.toRoute<MainRoutes.PostDetails>()?.params }

        if (currentParams?.postId == post.id) {
            activity.navigateUp()
            return
        }

        navigate(MainRoutes.PostDetails(PostDetailsParams(post.user.id, post.id, source, tab, openContext)))
        // Tracking is reached only on a fresh navigation, not when the code navigates up.
        Tracker.trackUIEvent(TrackEventCategory.Explore, TrackEventBanner.OpenEpisode, data = Tracker.toTracker(post))
    }

    override fun onPostDownloadFailed(post: Post) {
        ToastUtils.showMessage(
            activity,
            activity.getString(R.string.bh_error_post_download, activity.getString(R.string.bh_error_internet))
        )
    }

    override fun onPostPlayPressed(post: Post, params: PlayerOpenParams) {
        // For scheduled posts, any non-idle state only brings up the player screen, leaving
        // playback untouched.
        if (post.mediaType.isScheduled()) {
            when (post.playerInfo.playerState) {
                PlayerState.Idle -> openPlayer(post, params)
                else -> openPlayerScreen()
            }
        } else {
            when (post.playerInfo.playerState) {
                PlayerState.Idle -> openPlayer(post, params)
                // These states toggle playback, a failed state retries, and any other state is
                // ignored.
                PlayerState.Playing, PlayerState.Paused, PlayerState.Ended -> playerRepository.playPause()
                PlayerState.Failed -> playerRepository.retry()
                else -> {}
            }
        }
    }

    override fun onPostPlayOrSeekPressed(post: Post, params: PlayerOpenParams) {
        // A player that is not idle seeks only when params carries a position; with a null
        // position the tap does nothing.
        when (post.playerInfo.playerState) {
            PlayerState.Idle -> openPlayer(post, params)
            else -> params.position?.let {
                playerRepository.seek(it, false)
            }
        }
    }

    override fun onPostAddToPlaylistPressed(post: Post) {
        playerRepository.addToPlaylist(post.id)
    }

    private fun openPlayer(post: Post, params: PlayerOpenParams) {
        val isDownloaded = post.downloadInfo.isDownloaded()
        // A downloaded post can be opened offline; only a post that is not downloaded is blocked
        // when the network is unavailable.
        if (!isDownloaded && statusRepository.networkStatus == NetworkStatus.Unavailable) {
            ConnectionLostBottomSheet.show(activity.supportFragmentManager)
        } else {
            // open reports whether the player accepted the params; the screen is shown only on
            // success, otherwise a toast explains that the player is unavailable.
            val isOpened = playerRepository.open(params)
            if (isOpened) {
                openPlayerScreen()
            } else {
                ToastUtils.showMessage(activity, activity.getString(R.string.bh_player_unavailable))
            }
        }
    }

    override fun onPostLikePressed(post: Post) {
        // Anonymous accounts get the login sheet and the like is never sent.
        if (accountRepository.isAnonymous) {
            LoginBottomSheet.show(activity.supportFragmentManager)
        } else {
            scope.launch {
                val result = libraryRepository.togglePostLike(post.id)
                // Success is silent. A failure is shown as "not available" for
                // DataError.PostNotFound and as an internet error for any other exception.
                result.exceptionOrNull()?.let { exception ->
                    val errorMessage = when (exception) {
                        is DataError.PostNotFound -> activity.getString(R.string.bh_error_post_not_available)
                        else -> activity.getString(R.string.bh_error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_post_like, errorMessage))
                }
            }
        }
    }

    override fun onPostSharePressed(post: Post) {
        scope.launch {
            // The progress indicator stays up across the availability check, and each branch hides
            // it before showing anything else.
            application.showProgress(activity, false)
            libraryRepository.checkPostAvailable(post.id)
                .onSuccess {
                    application.hideProgress()
                    post.base.shareLink?.let { shareLink ->
                        ShareUtils.shareText(activity, shareLink)
                        Tracker.trackUIEvent(
                            TrackEventCategory.Explore,
                            TrackEventBanner.ShareEpisode,
                            context = shareLink,
                            data = Tracker.toTracker(post)
                        )
                    } ?: run {
                        // The post is available but has no share link, so an error toast is shown
                        // with no reason text.
                        ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_post_share, ""))
                    }
                }
                .onFailure { exception ->
                    application.hideProgress()
                    val errorMessage = when (exception) {
                        is DataError.PostNotFound -> activity.getString(R.string.bh_error_post_not_available)
                        else -> activity.getString(R.string.bh_error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_post_share, errorMessage))
                }
        }
    }

    override fun onPostDownloadPressed(post: Post) {
        // Only a post with no download state starts a download; any other state (in progress or
        // finished) goes to the removal confirmation.
        if (post.downloadInfo.isNone()) {
            libraryRepository.downloads.downloadPost(post)
            Tracker.trackUIEvent(
                TrackEventCategory.Explore,
                TrackEventBanner.DownloadEpisode,
                data = Tracker.toTracker(post)
            )
        } else {
            removePostFromDownload(post)
        }
    }

    override fun onPostRemoveDownloadPressed(post: Post) {
        removePostFromDownload(post)
    }

    override fun onPostOptionsPressed(post: Post, source: PostsSource) {
        PostOptionsBottomSheet.show(activity.supportFragmentManager, post.id, source)
    }

    override fun onPostUserPressed(post: Post) {
        val currentParams = activity.navController.previousBackStackEntry?.destination
            ?.takeIf { destination -> destination.hasRoute<MainRoutes.UserProfile>() }
            ?.let { activity.navController.previousBackStackEntry?.toRoute<MainRoutes.UserProfile>()?.params }

        // This mirrors the post-details check: when the screen below is the same user's profile,
        // the code navigates back instead of pushing a duplicate.
        if (currentParams?.userId == post.userId) {
            activity.navigateUp()
            return
        }

        navigate(MainRoutes.UserProfile(UserProfileParams(post.user.id)))
        Tracker.trackUIEvent(TrackEventCategory.Explore, TrackEventBanner.OpenPodcast, data = Tracker.toTracker(post.user))
    }

    override fun onPostRemindPressed(post: Post) {
        scope.launch {
            val result = libraryRepository.togglePostRemind(post.id)
            result.exceptionOrNull()?.let {
                // Every failure is reported as an internet error; unlike like and share,
                // DataError.PostNotFound gets no separate message.
                val errorMessage = activity.getString(R.string.bh_error_internet)
                ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_post_remind, errorMessage))
            }
        }
    }

    private fun removePostFromDownload(post: Post) {
        // Removal happens only when the delete button is pressed; cancel and dismiss leave the
        // download untouched.
        val builder = AlertDialog.Builder(activity, R.style.BHDialog)
        builder.setTitle(R.string.bh_dlg_remove_download_title)
        builder.setMessage(R.string.bh_dlg_remove_download_message)
        builder.setPositiveButton(R.string.bh_dlg_btn_delete) { _, _ ->
            libraryRepository.downloads.removePostFromDownloads(post)
        }.setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ ->}
        builder.show()
    }

    override fun onPostReportPressed(post: Post) {
        // The params object is used only to supply the user name to the tracking call below.
        val params = ReportProblemParams(post.user.fullName, post.base.shareLink)
        // The support link opens only when the app config and its links are present; the event is
        // tracked either way.
        settingsRepository.appConfig?.links?.support?.let {
            activity.openLink(InternalWebLink(it))
        }
        Tracker.trackUIEvent(
            TrackEventCategory.Interactive,
            TrackEventBanner.OpenReportProblem,
            context = params.userName
        )
    }

    private fun navigate(route: Any) {
        // MainActivity navigates in place, and PlayerActivity finishes and passes the route along.
        // Any other activity type ignores the request.
        when (activity) {
            is MainActivity -> activity.navigate(route)
            is PlayerActivity -> activity.finishWithMainRoute(route)
        }
    }

    private fun openPlayerScreen() {
        // Only MainActivity can show the player screen; from other activities, a successful open
        // in openPlayer starts playback without any visible screen change.
        when (activity) {
            is MainActivity -> activity.openPlayer()
        }
    }
}
