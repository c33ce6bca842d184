/*
 * A frame layout that inflates a download button made of five child views. On each bind it shows
 * only the child that matches the given DownloadStatus and hides the rest. It also remembers the
 * last status it was bound with. Bind uses that stored status to report whether this call is a
 * switch into Failure.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.DownloadStatus
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PostDownloadButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var _postId: String? = null
    private var _downloadStatus: DownloadStatus? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.post_download_button, this, true)
    }

    fun bind(postId: String, downloadStatus: DownloadStatus): Boolean {
        // Each child is shown only for its own status, so at most one of them is visible after a
        // bind.
        findViewById<AppCompatImageView>(R.id.post_download)!!
            .setVisibleElseGone(downloadStatus == DownloadStatus.Idle)

        findViewById<AppCompatImageView>(R.id.post_download_pending)!!
            .setVisibleElseGone(downloadStatus == DownloadStatus.Pending)

        findViewById<AppCompatImageView>(R.id.post_downloaded)!!
            .setVisibleElseGone(downloadStatus == DownloadStatus.Success)

        findViewById<AppCompatImageView>(R.id.post_download_failed)!!
            .setVisibleElseGone(downloadStatus == DownloadStatus.Failure)

        findViewById<FrameLayout>(R.id.post_download_progress)!!
            .setVisibleElseGone(downloadStatus == DownloadStatus.Progress)

        // False only when a previously known status has just turned into a failure
        val status =
            downloadStatus != DownloadStatus.Failure || _downloadStatus == null || _downloadStatus == DownloadStatus.Failure

        _postId = postId
        _downloadStatus = downloadStatus

        return status
    }
}
