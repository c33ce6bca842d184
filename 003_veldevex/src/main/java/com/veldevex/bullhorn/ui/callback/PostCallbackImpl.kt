/*
 * Handles every user action on a post for the hosting FragmentActivity. Some actions open screens
 * for details, the player, the author's profile or a problem report. Others drive the shared
 * player, toggle likes and reminders, share, or start and remove downloads. Repository calls that
 * can fail run in coroutines on the main-thread scope, and each failure is turned into a toast.
 * Like requires a signed-in account, and opening the player for a post that isn't downloaded
 * requires the network.
 */
package com.veldevex.bullhorn.ui.callback

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.NetworkStatus
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.EpisodeDetailsActivity
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.activity.ReportProblemActivity
import com.veldevex.bullhorn.ui.activity.userprofile.UserProfileActivity
import com.veldevex.bullhorn.ui.bottom.connectionlost.ConnectionLostBottomSheet
import com.veldevex.bullhorn.ui.bottom.post.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.settings.report.ReportProblemParams
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PostCallbackImpl(
    private val activity: FragmentActivity,
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository,
    private val playerRepository: PlayerRepository,
    private val statusRepository: StatusRepository,
) : PostCallback {

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so toasts and dialogs after a
     * suspend call are on the UI thread, and one failed launch does not cancel the others.
     */
    private val scope = MainScope()

    override fun onPostDetailsOpenPressed(
        post: Post,
        source: PostsSource,
        tab: PostDetailsTab,
        openContext: PageOpenContext
    ) {
        EpisodeDetailsActivity.start(activity, post, source, tab, openContext)
        // Tracked under the Explore category whatever the source list was, after the details
        // screen is started.
        Tracker.trackUIEvent( TrackEventCategory.Explore,TrackEventBanner.OpenEpisode,null,null,Tracker.toTracker(post) )
    }

    override fun onPostPlayerOpenPressed(post: Post, params: PlayerOpenParams) {
        // Idle means this post is not loaded in the player, so it is opened; in any other state
        // only the player screen is shown and current playback is left alone.
        when(post.playerInfo.playerState) {
            PlayerState.Idle -> {
                openPlayer(post, params)
            }
            else -> {
                PlayerActivity.start(activity)
            }
        }
    }

    override fun onPostDownloadFailed(post: Post) {
        // The internet error is always used as the reason, whatever caused the download to fail.
        val message = activity.getString(R.string.error_post_download, activity.getString(R.string.error_internet))
        ToastUtils.showMessage(activity, message)
    }

    override fun onPostPlayPressed(post: Post, params: PlayerOpenParams) {
        // Idle opens the post, playing, paused or ended toggle playback, failed retries, and any
        // remaining state ignores the tap.
        when(post.playerInfo.playerState) {
            PlayerState.Idle -> {
                openPlayer(post, params)
            }
            PlayerState.Playing, PlayerState.Paused, PlayerState.Ended -> {
                playerRepository.playPause()
            }
            PlayerState.Failed -> {
                playerRepository.retry()
            }
            else -> { }
        }
    }

    override fun onPostPlayOrSeekPressed(post: Post, params: PlayerOpenParams) {
        when(post.playerInfo.playerState) {
            PlayerState.Idle -> {
                openPlayer(post, params)
            }
            else -> {
                // Seeks only when the params carry a position; with a null position, playback is
                // left unchanged.
                params.position?.let {
                    playerRepository.seek(it, false)
                }
            }
        }
    }

    override fun onPostAddToPlaylistPressed(post: Post) {
        playerRepository.addToPlaylist(post.id)
    }

    private fun openPlayer(post: Post, params: PlayerOpenParams) {
        // A successfully downloaded post plays offline. Any other post is blocked only when the
        // network status is exactly Unavailable, in which case the connection-lost sheet is shown
        // and neither the player nor its screen is opened.
        if (post.downloadInfo.status != DownloadStatus.Success) {
            if(statusRepository.networkStatus == NetworkStatus.Unavailable) {
                ConnectionLostBottomSheet.show(activity.supportFragmentManager)
                return
            }
        }
        playerRepository.open(params, PlayerSourceContext.App)
        PlayerActivity.start(activity)
    }

    override fun onPostLikePressed(post: Post) {
        // Anonymous users are sent to the login flow and nothing is toggled.
        if (accountRepository.isAnonymous()) {
            application.onLoginRequired(activity)
            return
        }
        scope.launch {
            libraryRepository.togglePostLike(post.id)
                .onFailure {
                    // PostNotFound gets its own wording, and every other error is reported as an
                    // internet problem; either text fills the like-error format.
                    val message = if (it is DataError.PostNotFound) {
                        activity.getString(R.string.error_post_not_available)
                    } else {
                        activity.getString(R.string.error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.error_post_like, message))
                }
        }
    }

    override fun onPostSharePressed(post: Post) {
        scope.launch {
            application.showProgress(activity, false)
            // Availability is checked first so a removed post is not shared. The progress
            // indicator is hidden on both outcomes before any toast or share sheet appears.
            libraryRepository.checkPostAvailable(post.id)
                .onSuccess {
                    application.hideProgress()

                    val shareLink = post.base.shareLink
                    // With no share link, the share-error toast is shown without a specific
                    // reason, and nothing is tracked.
                    if (shareLink != null) {
                        ShareUtils.shareText(activity, shareLink)
                        Tracker.trackUIEvent( TrackEventCategory.Explore,TrackEventBanner.ShareEpisode,shareLink,null,Tracker.toTracker(post) )
                    } else {
                        ToastUtils.showMessage(activity, activity.getString(
                            R.string.error_post_share, ""))
                    }
                }
                .onFailure {
                    application.hideProgress()

                    val message = if (it is DataError.PostNotFound) {
                        activity.getString(R.string.error_post_not_available)
                    } else {
                        activity.getString(R.string.error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.error_post_share, message))
                }
        }
    }

    override fun onPostDownloadPressed(post: Post) {
        // While a download is in progress the tap asks to cancel it through the confirmation
        // dialog; otherwise a download is started and tracked.
        when(post.downloadInfo.status.inProgress()) {
            true -> {
                removePostFromDownload(post)
            }
            else -> {
                libraryRepository.downloads.downloadPost(post)
                Tracker.trackUIEvent( TrackEventCategory.Explore,TrackEventBanner.DownloadEpisode,null,null,Tracker.toTracker(post) )
            }
        }
    }

    override fun onPostRemoveDownloadPressed(post: Post) {
        removePostFromDownload(post)
    }

    override fun onPostOptionsPressed(post: Post, source: PostsSource) {
        PostOptionsBottomSheet.show(activity.supportFragmentManager, post.id, source)
    }

    override fun onPostUserPressed(post: Post) {
        UserProfileActivity.start(activity, post.user)
        Tracker.trackUIEvent( TrackEventCategory.Explore,TrackEventBanner.OpenPodcast,null,null,Tracker.toTracker(post.user) )
    }

    override fun onPostRemindPressed(post: Post) {
        scope.launch {
            // Unlike like and share, every remind failure is reported as an internet error.
            libraryRepository.togglePostRemind(post.id)
                .onFailure {
                    val message = activity.getString(R.string.error_internet)
                    ToastUtils.showMessage(activity, activity.getString(R.string.error_post_remind, message))
                }
        }
    }

    /**
     * Confirmation dialog shared by cancelling an in-progress download and removing a download.
     * Removal happens only on the delete button, and cancel closes the dialog with no effect.
     */
    private fun removePostFromDownload(post: Post) {
        AlertDialog.Builder(activity, R.style.BHDialog)
            .setTitle(R.string.dlg_remove_download_title)
            .setMessage(R.string.dlg_remove_download_message)
            .setPositiveButton(R.string.dlg_btn_delete) { _, _ ->
                libraryRepository.downloads.removePostFromDownloads(post)
            }
            .setNegativeButton(R.string.dlg_btn_cancel) { _, _ -> }
            .show()
    }

    override fun onPostReportPressed(post: Post) {
        // Passes the author's full name and the post's share link, which may be null.
        ReportProblemActivity.start(activity, ReportProblemParams(post.user.fullName, post.base.shareLink))
    }
}
