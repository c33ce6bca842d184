/*
 * Carries a list of User models, the screen's data-UI type argument.
 */
package com.veldevex.bullhorn.ui.main.fragment.categoryProfile

import com.veldevex.bullhorn.domain.user.model.User

data class CategoryProfileDataUi(
    val users: List<User>
)
