/*
 * Carries a user's id plus optional name and picture URL, compared by value.
 */
package com.veldevex.bullhorn.domain.account.model

data class AccountUser(val id: String, val fullName: String?, val pictureUrl: String?)
