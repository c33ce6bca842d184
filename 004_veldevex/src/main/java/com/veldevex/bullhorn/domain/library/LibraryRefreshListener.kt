/*
 * Callback pair: onSuccess carries nothing, onFailed carries the Throwable.
 */
package com.veldevex.bullhorn.domain.library

interface LibraryRefreshListener {
  fun onSuccess()
  fun onFailed(e: Throwable)
}
