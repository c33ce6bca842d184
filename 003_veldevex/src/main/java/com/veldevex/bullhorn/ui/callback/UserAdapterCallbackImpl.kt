/*
 * Adapts position-based adapter events to UserCallback by resolving each position through getUser
 * and forwarding the resolved user or its id. When getUser returns null for a position, the event
 * is dropped and no callback method is called.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User

class UserAdapterCallbackImpl(
    private val callback: UserCallback,
    private val getUser: (Int) -> User?,
    private val getOpenContext: () -> PageOpenContext = { PageOpenContext.Default }
) : UserAdapterCallback {
    override fun onPressed(position: Int) {
        getUser(position)?.let {
            callback.onUserPressed(
                user = it,
                openContext = getOpenContext()
            )
        }
    }

    override fun onSharePressed(position: Int) {
        getUser(position)?.let {
            callback.onSharePressed(it)
        }
    }

    override fun onToggleNotificationsPressed(position: Int) {
        getUser(position)?.let {
            // Toggle events pass only the user id, while set events pass the whole user with the
            // chosen flag.
            callback.onToggleNotificationsPressed(it.id)
        }
    }

    override fun onSetNotificationsPressed(position: Int, isEnabled: Boolean) {
        getUser(position)?.let {
            callback.onSetNotificationsPressed(it, isEnabled)
        }
    }

    override fun onToggleAutoDownloadPressed(position: Int) {
        getUser(position)?.let {
            callback.onToggleAutoDownloadPressed(it.id)
        }
    }

    override fun onSetAutoDownloadPressed(position: Int, isEnabled: Boolean) {
        getUser(position)?.let {
            callback.onSetAutoDownloadPressed(it, isEnabled)
        }
    }
}
