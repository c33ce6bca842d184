/*
 * Holds four constant argument key strings: network, category, query, user.
 */
package com.veldevex.bullhorn.domain.library

object LibraryConstants {
  const val ARG_NETWORK = "network"
  const val ARG_CATEGORY = "category"
  const val ARG_QUERY = "query"
  const val ARG_USER = "user"
}
