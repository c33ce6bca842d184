/*
 * Defines the domain error kinds as RuntimeException subclasses so they can be thrown, and from()
 * maps any caught throwable onto one of them.
 */
package com.veldevex.bullhorn.domain.common

import com.veldevex.bullhorn.data.net.response.ResponseError

sealed class DataError : RuntimeException() {

    data object InternetError : DataError()
    data object Unauthorized : DataError()

    data object PostNotFound : DataError()
    data object PostUserNotFound : DataError()
    data object UserNotFound : DataError()
    data object CategoryNotFound : DataError()

    data class PagingError(val e: Throwable) : DataError()


    companion object {

        fun from(e: Throwable) : DataError {

            // Existing DataError values pass through unchanged; every other throwable,
            // ResponseError included, becomes InternetError.
            return when {
                e is DataError -> e
                e is ResponseError -> InternetError
                else -> InternetError
            }
        }
    }
}
