/*
 * Builds a UserCallback for an activity by wiring UserCallbackImpl to the application and to the
 * account and library repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.di.ServiceLocator

object UserCallbackFactory {
    fun create(activity: FragmentActivity): UserCallback {
        return UserCallbackImpl(
            activity = activity,
            application = ServiceLocator.application,
            accountRepository = ServiceLocator.accountRepository,
            libraryRepository = ServiceLocator.libraryRepository
        )
    }
}
