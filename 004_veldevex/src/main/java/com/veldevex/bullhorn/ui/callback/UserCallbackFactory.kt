/*
 * Builds a UserCallback bound to the given activity, taking the application and the account and
 * library repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object UserCallbackFactory {

    fun create(activity: BaseActivity): UserCallback {
        return UserCallbackImpl(
            activity = activity,
            application = ServiceLocator.getApplication(),
            accountRepository = ServiceLocator.getAccountRepository(),
            libraryRepository = ServiceLocator.getLibraryRepository(),
        )
    }

}
