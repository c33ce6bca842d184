/*
 * Wraps a nullable User in a data class, so equality compares the wrapped user.
 */
package com.veldevex.bullhorn.ui.constants

import com.veldevex.bullhorn.domain.user.model.User

data class UserPagingItem(val user: User?)
