/*
 * Builds the PostCallback for a screen by binding the given activity to the application and the
 * account, library, player and status repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.di.ServiceLocator

object PostCallbackFactory {
    /**
     * Each call creates a new PostCallbackImpl, and only the activity varies between calls.
     */
    fun create(activity: FragmentActivity): PostCallback = PostCallbackImpl(
        activity = activity,
        application = ServiceLocator.application,
        accountRepository = ServiceLocator.accountRepository,
        libraryRepository = ServiceLocator.libraryRepository,
        playerRepository = ServiceLocator.playerRepository,
        statusRepository = ServiceLocator.statusRepository
    )
}
