/*
 * Category actions for open, share and report, taking the category itself rather than its list
 * position.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.user.model.UserCategory

interface CategoryCallback {
    fun onCategoryPressed(category: UserCategory)
    fun onSharePressed(category: UserCategory)
    fun onReportPressed(category: UserCategory)
}
