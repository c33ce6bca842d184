/*
 * Shared string keys naming the query, network and user arguments.
 */
package com.veldevex.bullhorn.domain.library

object LibraryConstants {
    const val ARG_QUERY = "query"
    const val ARG_NETWORK = "network"
    const val ARG_USER = "user"
}
