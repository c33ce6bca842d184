/*
 * Carries out post actions against the player, download, post and account repositories and opens
 * the matching screens, sheets and dialogs on the given activity. Play and open branch on the
 * post's player state, and openPlayer guards opening with a connectivity check. Like requires a
 * signed-in account. Download and remove share a confirmation dialog that runs before any removal.
 */
package com.veldevex.bullhorn.ui.callback

import android.app.AlertDialog

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.domain.connectivity.ConnectivityRepository
import com.veldevex.bullhorn.domain.connectivity.model.NetworkStatus
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.activity.EpisodeDetailsActivity
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.activity.PodcastProfileActivity
import com.veldevex.bullhorn.ui.bottom.connectionlost.ConnectionLostBottomSheet
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.bottom.postoptions.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils

class PostCallbackImpl(
    private val activity: FragmentActivity,
    private val accountRepository: AccountRepository,
    private val postRepository: PostRepository,
    private val playerRepository: PlayerRepository,
    private val downloadRepository: DownloadRepository,
    private val connectivityRepository: ConnectivityRepository
) : PostCallback {

    override fun onPostPressed(post: Post, source: PostsSource) {
        EpisodeDetailsActivity.start(activity, post, source)
    }

    override fun onPostPlayPressed(post: Post, source: PostsSource) {
        // Idle starts playback via openPlayer; Playing, Paused and Ended all toggle through
        // playPause; Failed retries; any other state ignores the press.
        when(post.playerState) {
            PlayerState.Idle -> openPlayer(post, source)
            PlayerState.Playing,
            PlayerState.Paused,
            PlayerState.Ended -> playerRepository.playPause()
            PlayerState.Failed -> playerRepository.retry()
            else -> {}
        }
    }

    override fun onPostOpenPressed(post: Post, source: PostsSource) {
        // Unlike play, a post already past Idle just brings up the player screen without touching
        // playback.
        when(post.playerState) {
            PlayerState.Idle -> openPlayer(post, source)
            else -> PlayerActivity.start(activity)
        }
    }

    private fun openPlayer(post: Post, source: PostsSource) {
        // Blocks only when the post is not fully downloaded and the network is Unavailable, so a
        // downloaded post opens offline: Success with Unavailable still reaches
        // playerRepository.open.
        if(post.downloadStatus != DownloadStatus.Success && connectivityRepository.networkStatus == NetworkStatus.Unavailable) {
            ConnectionLostBottomSheet.show(activity.supportFragmentManager)
        } else {
            playerRepository.open(PlayerOpenParams(
                post = post,
                source = source
                )
            )
            // The player screen is opened only for interactive posts; other posts start playing
            // with no screen change here.
            if (post.isInteractive()) {
                PlayerActivity.start(activity)
            }
        }
    }

    override fun onPostLikePressed(post: Post) {
        // Anonymous users get a login sheet with the favorites message instead of a like toggle.
        if (accountRepository.isAnonymous()) {
            val message = activity.getString(R.string.dlg_login_favorites)
            LoginBottomSheet.show(
                fragmentManager = activity.supportFragmentManager,
                message = message
            )
        } else {
            postRepository.togglePostLike(post.id)
        }
    }

    override fun onPostSharePressed(post: Post) {
        // Posts without a shareLink ignore the press.
        post.shareLink?.let {
            ShareUtils.shareText(activity, it)
        }
    }

    override fun onPostDownloadPressed(post: Post) {
        // Pressing download on a post that is still downloading asks to remove it through the
        // confirmation dialog; any other status goes to downloadPostAction.
        if(post.downloadStatus == DownloadStatus.Progress) {
            removePostFromDownload(post)
        } else {
            downloadRepository.downloadPostAction(post)
        }
    }

    override fun onPostDownloadFailed(post: Post) {
        // The post is unused; only a generic download error toast is shown.
        ToastUtils.showMessage(activity, R.string.error_download)
    }

    override fun onPostRemoveDownloadPressed(post: Post) {
        removePostFromDownload(post)
    }

    override fun onPostOptionsPressed(post: Post) {
        // Only the id is handed to the sheet.
        PostOptionsBottomSheet.show(activity.supportFragmentManager, post.id)
    }

    override fun onPostUserPressed(post: Post) {
        PodcastProfileActivity.start(activity, post.user)
    }

    override fun onPostRemindPressed(post: Post) {
        postRepository.togglePostRemind(post.id)
    }

    /**
     * Removal happens only on the Delete button; Cancel and dismissing the dialog leave the
     * download in place.
     */
    private fun removePostFromDownload(post: Post) {
        AlertDialog.Builder(activity, R.style.BHDialog)
            .setTitle(R.string.dlg_remove_download_title)
            .setMessage(R.string.dlg_remove_download_message)
            .setPositiveButton(R.string.dlg_btn_delete) { _, _ ->
                downloadRepository.removePostFromDownload(post.id)
            }
            .setNegativeButton(R.string.dlg_btn_cancel) { _, _ -> }
            .show()
    }
}
