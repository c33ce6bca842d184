/*
 * Each call builds a new CategoryCallbackImpl bound to the given activity.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.ui.base.BaseActivity

object CategoryCallbackFactory {
    fun create(activity: BaseActivity): CategoryCallback {
        return CategoryCallbackImpl(activity)
    }
}
