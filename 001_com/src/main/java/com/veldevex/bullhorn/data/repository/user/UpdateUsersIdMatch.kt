/*
 * Compares two User values only by id, so differing other fields still count as equal.
 */
package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.domain.user.model.User

import kotlin.jvm.functions.Function2

private object UpdateUsersIdMatch : Function2<User, User, Boolean> {
    override fun invoke(it1: User, it2: User): Boolean {
        return it1.id == it2.id
    }
}
