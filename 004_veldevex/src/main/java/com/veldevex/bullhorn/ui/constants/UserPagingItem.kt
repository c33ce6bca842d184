/*
 * Wraps a nullable User as one item for paged lists.
 */
package com.veldevex.bullhorn.ui.constants

import com.veldevex.bullhorn.domain.user.model.User

data class UserPagingItem(val user: User?)
