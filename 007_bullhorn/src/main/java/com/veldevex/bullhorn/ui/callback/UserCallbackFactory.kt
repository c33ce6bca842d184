/*
 * Builds a UserCallbackImpl for the given activity. The application and the account, library and
 * settings repositories come from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object UserCallbackFactory {

    fun create(activity: BaseActivity): UserCallback {
        return UserCallbackImpl(
            activity = activity,
            application = ServiceLocator.application,
            accountRepository = ServiceLocator.accountRepository,
            libraryRepository = ServiceLocator.libraryRepository,
            settingsRepository = ServiceLocator.settingsRepository
        )
    }
}
