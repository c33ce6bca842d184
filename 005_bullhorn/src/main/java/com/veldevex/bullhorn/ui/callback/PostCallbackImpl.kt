/*
 * Maps post actions onto navigation, player, download and remind calls for one FragmentActivity.
 * Play and open branch on post.playerState: an Idle post goes through openPlayer, which needs
 * either a finished download or a network before it opens the player, and other states toggle,
 * retry or just show the player screen. Download removal, whether reached from the download button
 * during progress or from the remove action, always waits for a confirmation dialog. The remaining
 * actions hand the post or its id to a screen, the share sheet or a repository.
 */
package com.veldevex.bullhorn.ui.callback

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.R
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
import com.veldevex.bullhorn.ui.bottom.postoptions.PostOptionsBottomSheet
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils

class PostCallbackImpl(
    private val activity: FragmentActivity,
    private val postRepository: PostRepository,
    private val playerRepository: PlayerRepository,
    private val downloadRepository: DownloadRepository,
    private val connectivityRepository: ConnectivityRepository
) : PostCallback {

    override fun onPostPressed(post: Post, source: PostsSource) {
        EpisodeDetailsActivity.start(activity, post, source)
    }

    override fun onPostPlayPressed(post: Post, source: PostsSource) {
        // Paused, Playing and Ended all go to playPause, Failed retries, and only Idle opens the
        // post in the player.
        when (post.playerState) {
            PlayerState.Idle -> {
                openPlayer(post, source)
            }
            PlayerState.Paused -> playerRepository.playPause()
            PlayerState.Playing -> playerRepository.playPause()
            PlayerState.Failed -> playerRepository.retry()
            PlayerState.Ended -> playerRepository.playPause()
        }
    }

    override fun onPostOpenPressed(post: Post, source: PostsSource) {
        val playerState: PlayerState = post.playerState
        // Any state other than Idle just shows the player screen, without opening the post again.
        if (playerState == PlayerState.Idle) {
            openPlayer(post, source)
        } else {
            PlayerActivity.start(activity)
        }
    }

    private fun openPlayer(post: Post, source: PostsSource) {
        // Being offline blocks only posts not fully downloaded: a post with DownloadStatus.Success
        // opens even when the network is Unavailable, while any other status with no network shows
        // the connection-lost sheet instead.
        if (post.downloadStatus != DownloadStatus.Success &&
            connectivityRepository.getNetworkStatus() == NetworkStatus.Unavailable) {
            ConnectionLostBottomSheet.show(activity.supportFragmentManager)
        } else {
            playerRepository.open(PlayerOpenParams(post, source = source))
            // The player screen is started only for interactive posts; for others the repository
            // is told to open the post and the current screen stays.
            if (post.isInteractive) {
                PlayerActivity.start(activity)
            }
        }
    }

    override fun onPostSharePressed(post: Post) {
        // A post with a null shareLink does nothing.
        post.shareLink?.let { ShareUtils.shareText(activity, it) }
    }

    override fun onPostDownloadPressed(post: Post) {
        // Pressing download while a download is in progress asks to remove it; any other status
        // goes to downloadPostAction.
        if (post.downloadStatus == DownloadStatus.Progress) {
            removePostFromDownload(post)
        } else {
            downloadRepository.downloadPostAction(post)
        }
    }

    override fun onPostDownloadFailed(post: Post) {
        ToastUtils.showMessage(activity, R.string.error_download)
    }

    override fun onPostRemoveDownloadPressed(post: Post) {
        removePostFromDownload(post)
    }

    override fun onPostOptionsPressed(post: Post) {
        // Only the id is passed, so the sheet gets no other data from this post object.
        PostOptionsBottomSheet.show(activity.supportFragmentManager, post.id)
    }

    override fun onPostUserPressed(post: Post) {
        PodcastProfileActivity.start(activity, post.user)
    }

    override fun onPostRemindPressed(post: Post) {
        postRepository.togglePostRemind(post.id)
    }

    /**
     * The repository removes the download only on the positive button; cancel has an empty handler
     * and leaves it untouched.
     */
    private fun removePostFromDownload(post: Post) {
        AlertDialog.Builder(activity, R.style.BHDialog)
            .setTitle(R.string.dlg_remove_download_title)
            .setMessage(R.string.dlg_remove_download_message)
            .setPositiveButton(R.string.dlg_btn_delete) { _, _ ->
                downloadRepository.removePostFromDownload(post.id)
            }
            .setNegativeButton(R.string.dlg_btn_cancel) { _, _ ->
            }
            .show()
    }
}
