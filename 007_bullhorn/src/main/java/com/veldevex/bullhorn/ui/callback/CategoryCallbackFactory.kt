/*
 * Builds a CategoryCallbackImpl for the given activity, taking the settings repository from
 * ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object CategoryCallbackFactory {

    fun create(activity: BaseActivity): CategoryCallback {
        return CategoryCallbackImpl(activity = activity, settingsRepository = ServiceLocator.settingsRepository)
    }
}
