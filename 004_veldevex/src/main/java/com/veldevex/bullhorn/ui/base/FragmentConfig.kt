/*
 * Toolbar settings for BaseToolbarFragment; onBackPressed returns true when it consumed back,
 * false to navigate up.
 */
package com.veldevex.bullhorn.ui.base

import androidx.annotation.MenuRes

data class FragmentConfig(
    val titleResId: Int? = null,
    val title: String? = null,
    val isTopLevel: Boolean = false,
    @MenuRes val menuResId: Int? = null,
    val onBackPressed: (() -> Boolean)? = null
)
