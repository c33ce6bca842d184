/*
 * Wraps a single possibly null User as one paging list item.
 */
package com.veldevex.bullhorn.ui.model

import com.veldevex.bullhorn.domain.user.model.User

data class UserPagingItem(
    val user: User?
)
