/*
 * Each call builds a new PostCallbackImpl that wires the activity to the application and to the
 * account, library, player and status repositories from ServiceLocator. The arguments are
 * positional, so their order must match the constructor.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object PostCallbackFactory {
    fun create(activity: BaseActivity): PostCallback {
        return PostCallbackImpl(
            activity,
            ServiceLocator.application,
            ServiceLocator.accountRepository,
            ServiceLocator.libraryRepository,
            ServiceLocator.playerRepository,
            ServiceLocator.statusRepository
        )
    }
}
