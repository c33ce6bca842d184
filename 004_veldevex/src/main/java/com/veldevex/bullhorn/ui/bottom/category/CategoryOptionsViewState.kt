/*
 * Holds the category for the options sheet; it is null until loaded.
 */
package com.veldevex.bullhorn.ui.bottom.category

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class CategoryOptionsViewState(
    val category: UserCategory? = null
)
