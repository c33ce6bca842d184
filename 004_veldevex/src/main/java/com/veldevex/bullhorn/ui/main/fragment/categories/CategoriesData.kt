/*
 * Wraps the user categories as the screen's raw data type.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class CategoriesData(
    val categories: List<UserCategory>
)
