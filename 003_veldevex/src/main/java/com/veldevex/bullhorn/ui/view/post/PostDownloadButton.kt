/*
 * Shows a post's download state as one of four status icons or as a progress ring, all sized from
 * styled attributes. The init block reads three dimensions from the PostDownloadBtn styleable and
 * applies them to the status icons, the ring and the icon inside the ring. Each bind call switches
 * visibility by DownloadStatus and fills the ring only while the status is in progress. It also
 * refreshes the content descriptions with the post title and compares the new status with the post
 * id and status kept from the previous call. The returned flag depends on that remembered state,
 * so it is only meaningful across successive binds of this one view.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PostDownloadButtonBinding
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.google.android.material.progressindicator.CircularProgressIndicator

class PostDownloadButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PostDownloadButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Both fields hold the post id and status from the last bind, so the next call can tell
     * whether the same post has just moved into Failure.
     */
    private var _postId: String? = null
    private var _downloadStatus: DownloadStatus? = null

    init {
        // Each size keeps 0 when its attribute is absent, and a zero size makes the matching views
        // zero pixels wide and tall.
        var indicatorSize = 0
        var iconSize = 0
        var indicatorIconSize = 0
        context.theme.obtainStyledAttributes(attrs, R.styleable.PostDownloadBtn, 0, 0).apply {
            try {
                iconSize = getDimensionPixelSize(R.styleable.PostDownloadBtn_iconSize, 0)
                indicatorSize =
                    getDimensionPixelSize(R.styleable.PostDownloadBtn_indicatorSize, 0)
                indicatorIconSize = getDimensionPixelSize(
                    R.styleable.PostDownloadBtn_indicatorIconSize, 0
                )
            } finally {
                // Recycling in finally releases the TypedArray even if one of the reads throws.
                recycle()
            }
        }

        // The cast needs these children to be direct children of this FrameLayout. Assigning the
        // params back with setLayoutParams makes the new size take effect.
        with(binding.postDownload) {
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = iconSize
                height = iconSize
            }.also {
                layoutParams = it
            }
        }
        with(binding.postDownloadPending) {
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = iconSize
                height = iconSize
            }.also {
                layoutParams = it
            }
        }
        with(binding.postDownloaded) {
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = iconSize
                height = iconSize
            }.also {
                layoutParams = it
            }
        }
        with(binding.postDownloadFailed) {
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = iconSize
                height = iconSize
            }.also {
                layoutParams = it
            }
        }
        // The ring is sized through the indicator's own indicatorSize property rather than through
        // its layout params.
        with(binding.postDownloadProgressIndicator) {
            this.indicatorSize = indicatorSize
        }
        // The icon drawn inside the ring uses its own, separate attribute size.
        with(binding.postDownloadProgressIcon) {
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = indicatorIconSize
                height = indicatorIconSize
            }.also {
                layoutParams = it
            }
        }
    }

    /**
     * @return false when the download has just switched to the failure status from another known status, true otherwise
     */
    fun bind(postId: String, postTitle: String, downloadInfo: PostDownloadInfo): Boolean {
        with(binding) {
            // Each icon matches one status, so at most one of the four is visible. Any other
            // status leaves all four gone.
            postDownload.setVisibleElseGone(
                downloadInfo.status == DownloadStatus.Idle
            )
            postDownloadPending.setVisibleElseGone(
                downloadInfo.status == DownloadStatus.Pending
            )
            postDownloaded.setVisibleElseGone(
                downloadInfo.status == DownloadStatus.Success
            )
            postDownloadFailed.setVisibleElseGone(
                downloadInfo.status == DownloadStatus.Failure
            )
            // A null progress is drawn as 0. Outside the in-progress case the ring is reset to
            // indeterminate at 0, so no earlier value remains from a previous bind.
            if (downloadInfo.status.inProgress()) {
                postDownloadProgress.setVisible()
                postDownloadProgressIndicator.isIndeterminate = false
                postDownloadProgressIndicator.safeSetProgress(
                    downloadInfo.progress ?: 0
                )
            } else {
                postDownloadProgress.setGone()
                postDownloadProgressIndicator.isIndeterminate = true
                postDownloadProgressIndicator.safeSetProgress(0)
            }
        }
        // Descriptions are rebuilt on every bind because the same view can be bound to different
        // titles.
        updateContentDescription(postTitle)
        // For example, if the last bind was post "a" with Pending and this one is "a" with
        // Failure, the result is false. It is true on a first bind (stored status is null), when
        // the post id differs, or on Failure after Failure.
        val changed =
            !(downloadInfo.status == DownloadStatus.Failure && _postId == postId && _downloadStatus != null && _downloadStatus != DownloadStatus.Failure)
        // The stored state is updated only after the comparison, so the check always sees the
        // previous call's values.
        _postId = postId
        _downloadStatus = downloadInfo.status
        return changed
    }

    private fun updateContentDescription(title: String) {
        with(binding) {
            postDownload.contentDescription = context.getString(R.string.cd_post_download, title)
            postDownloadPending.contentDescription =
                context.getString(R.string.cd_post_downloading, title)
            postDownloaded.contentDescription =
                context.getString(R.string.cd_post_downloaded, title)
            postDownloadFailed.contentDescription =
                context.getString(R.string.cd_post_download_retry, title)
            // The progress container's description comes from the cancel string, not a progress
            // string.
            postDownloadProgress.contentDescription =
                context.getString(R.string.cd_post_download_cancel, title)
        }
    }

    /**
     * The animated flag defaults to false, so on API 24 and later the ring jumps straight to the
     * bound value.
     */
    private fun CircularProgressIndicator.safeSetProgress(progress: Int, animated: Boolean = false) {
        // setProgress(int, boolean) is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.setProgress(progress, animated)
        } else {
            this.setProgress(progress)
        }
    }

}
