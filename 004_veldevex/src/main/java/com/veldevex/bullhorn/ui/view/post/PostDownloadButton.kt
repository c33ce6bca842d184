/*
 * Draws one post's download state as overlapping status icons plus a circular progress indicator
 * inside a FrameLayout. The init block reads icon and indicator sizes from styled attributes and
 * passes them to updateSizes, which callers may also invoke later. bind picks the visible icon and
 * progress mode from the DownloadStatus and sets the title-based content descriptions. It also
 * keeps the last post id and status between calls so it can tell the caller whether a failure
 * should be announced.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostDownloadButtonBinding
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.post.model.PostDownloadInfo
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.google.android.material.progressindicator.CircularProgressIndicator

class PostDownloadButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding = BhPostDownloadButtonBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The id and status from the previous bind, both null until the first bind. Only bind reads or
     * writes them, to compute its return value.
     */
    private var _postId: String? = null
    private var _downloadStatus: DownloadStatus? = null

    init {
        // Both stay 0 when the attribute is missing, and updateSizes then gives the icons zero
        // width and height.
        var iconSize = 0
        var indicatorSize = 0
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHPostDownloadBtn,
            0, 0
        ).apply {
            try {
                iconSize = getDimensionPixelSize(R.styleable.BHPostDownloadBtn_iconSize, 0)
                indicatorSize = getDimensionPixelSize(R.styleable.BHPostDownloadBtn_indicatorSize, 0)
            } finally {
                recycle()
            }
        }

        updateSizes(iconSize, indicatorSize)
    }

    /**
     * All four icons get the same square size. updateLayoutParams casts to
     * FrameLayout.LayoutParams, throws on another type, and reassigns the params so layout is
     * requested again.
     */
    fun updateSizes(iconSize: Int, indicatorSize: Int) {
        binding.postDownload.updateLayoutParams<LayoutParams> {
            width = iconSize
            height = iconSize
        }
        binding.postDownloadPending.updateLayoutParams<LayoutParams> {
            width = iconSize
            height = iconSize
        }
        binding.postDownloaded.updateLayoutParams<LayoutParams> {
            width = iconSize
            height = iconSize
        }
        binding.postDownloadFailed.updateLayoutParams<LayoutParams> {
            width = iconSize
            height = iconSize
        }
        binding.postDownloadProgressIndicator.indicatorSize = indicatorSize
    }

    fun bind(postId: String, postTitle: String, downloadInfo: PostDownloadInfo): Boolean {
        // At most one of these three icons is visible. The pending icon is always hidden here, so
        // Queued, Stopped and Downloading show only the progress view.
        binding.postDownload.setVisibleElseGone(downloadInfo.status == DownloadStatus.None)
        binding.postDownloadPending.setGone()
        binding.postDownloaded.setVisibleElseGone(downloadInfo.status == DownloadStatus.Completed)
        binding.postDownloadFailed.setVisibleElseGone(downloadInfo.status == DownloadStatus.Failed)
        when (downloadInfo.status) {
            // Queued and Stopped both show a spinning indicator with no percentage.
            DownloadStatus.Queued,
            DownloadStatus.Stopped -> {
                binding.postDownloadProgress.setVisible()
                binding.postDownloadProgressIndicator.isIndeterminate = true
            }

            DownloadStatus.Downloading -> {
                binding.postDownloadProgress.setVisible()
                binding.postDownloadProgressIndicator.isIndeterminate = false
                // A null progress while downloading is drawn as 0.
                safeSetProgress(binding.postDownloadProgressIndicator, downloadInfo.progress ?: 0)
            }

            else -> {
                // Any status not listed above (None, Completed, Failed or another value) resets
                // progress to 0 and hides the progress container.
                safeSetProgress(binding.postDownloadProgressIndicator, 0)
                binding.postDownloadProgress.setGone()
            }
        }

        // The descriptions are rewritten on every bind, including those of hidden views, so each
        // view stays labelled with the current title.
        updateContentDescription(postTitle)

        // false only when the status of the same post has just changed to Failed from another
        // known status
        val shouldAnnounceOnError =
            !(downloadInfo.status == DownloadStatus.Failed &&
                    _postId == postId &&
                    _downloadStatus != null &&
                    _downloadStatus != DownloadStatus.Failed)
        // The status is saved only after the flag is computed, so the check compares against the
        // previous bind. The first bind, a bind of another post and a repeated Failed all return
        // true.
        _postId = postId
        _downloadStatus = downloadInfo.status
        return shouldAnnounceOnError
    }

    private fun updateContentDescription(title: String) {
        with(binding) {
            // Each string resource takes the title as its format argument, giving every state view
            // its own action wording.
            postDownload.contentDescription = context.getString(R.string.bh_cd_post_download, title)
            postDownloadPending.contentDescription = context.getString(R.string.bh_cd_post_downloading, title)
            postDownloaded.contentDescription = context.getString(R.string.bh_cd_post_downloaded, title)
            postDownloadFailed.contentDescription = context.getString(R.string.bh_cd_post_download_retry, title)
            postDownloadProgress.contentDescription = context.getString(R.string.bh_cd_post_download_cancel, title)
        }
    }

    /**
     * The two-argument ProgressBar.setProgress exists only from API 24 (N), so older devices use
     * the plain setter. Both calls in this class keep the default animated = false.
     */
    private fun safeSetProgress(indicator: CircularProgressIndicator, progress: Int, animated: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            indicator.setProgress(progress, animated)
        } else {
            indicator.setProgress(progress)
        }
    }
}
