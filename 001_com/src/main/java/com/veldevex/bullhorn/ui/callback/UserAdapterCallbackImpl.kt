/*
 * Resolves an adapter position to a User through getUser and forwards it to UserCallback; a null
 * user drops the press.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.user.model.User

class UserAdapterCallbackImpl(
    private val callback: UserCallback,
    private val getUser: (position: Int) -> User?
    ) : UserAdapterCallback {

    override fun onPressed(position: Int) {
        getUser(position)?.let {
            callback.onUserPressed(it)
        }

    }

    override fun onSharePressed(position: Int) {
        getUser(position)?.let {
            callback.onSharePressed(it)
        }

    }
}
