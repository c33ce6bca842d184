/*
 * Names five download states, from Idle to Success or Failure.
 */
package com.veldevex.bullhorn.domain.common

enum class DownloadStatus {
    Idle,
    Pending,
    Progress,
    Success,
    Failure,
}
