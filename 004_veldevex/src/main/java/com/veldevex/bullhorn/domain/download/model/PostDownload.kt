/*
 * One post's download record; progress defaults to zero when omitted.
 */
package com.veldevex.bullhorn.domain.download.model

data class PostDownload(
  val postId: String,
  val title: String,
  val url: String,
  val time: Long,
  val auto: Boolean,
  val downloadStatus: DownloadStatus,
  val progress: Int = 0,
)
