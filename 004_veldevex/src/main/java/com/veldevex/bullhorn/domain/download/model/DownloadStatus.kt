/*
 * Lists the six states a post download can hold.
 */
package com.veldevex.bullhorn.domain.download.model

enum class DownloadStatus {
  None,
  Queued,
  Stopped,
  Downloading,
  Completed,
  Failed
}
