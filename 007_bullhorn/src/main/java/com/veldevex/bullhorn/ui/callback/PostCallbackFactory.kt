/*
 * Builds a PostCallbackImpl for the given activity. The application and the account, library,
 * player, status and settings repositories all come from ServiceLocator, so callers supply only
 * the activity.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object PostCallbackFactory {

    fun create(activity: BaseActivity): PostCallback {
        return PostCallbackImpl(
            activity = activity,
            application = ServiceLocator.application,
            accountRepository = ServiceLocator.accountRepository,
            libraryRepository = ServiceLocator.libraryRepository,
            playerRepository = ServiceLocator.playerRepository,
            statusRepository = ServiceLocator.statusRepository,
            settingsRepository = ServiceLocator.settingsRepository
        )
    }
}
