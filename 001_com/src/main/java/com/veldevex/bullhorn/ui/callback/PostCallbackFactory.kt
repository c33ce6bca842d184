/*
 * Builds a PostCallbackImpl bound to the given activity and wires every repository it needs from
 * ServiceLocator; each call returns a new instance.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.di.ServiceLocator

object PostCallbackFactory {
    /**
     * Dialogs, sheets and screens opened by the callback use this activity.
     */
    fun create(activity: FragmentActivity): PostCallback {
        return PostCallbackImpl(
            activity = activity,
            accountRepository = ServiceLocator.accountRepository,
            postRepository = ServiceLocator.postRepository,
            playerRepository = ServiceLocator.playerRepository,
            downloadRepository = ServiceLocator.downloadRepository,
            connectivityRepository = ServiceLocator.connectivityRepository
        )
    }
}
