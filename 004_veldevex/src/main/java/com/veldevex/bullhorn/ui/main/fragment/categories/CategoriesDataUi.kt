/*
 * Holds the category list the adapter renders; its equality decides whether the adapter rebuilds.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

import com.veldevex.bullhorn.domain.user.model.UserCategory

data class CategoriesDataUi(
    val categories: List<UserCategory>
)
