/*
 * Holds a list of user id strings for the category profile screen.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

data class CategoryProfileData(
    val userIds: List<String>
)
