/*
 * Holds the screen state; null data makes render leave the adapter untouched.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

data class CategoriesUi(
    val data: CategoriesDataUi? = null
)
