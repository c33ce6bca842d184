/*
 * Pairs the search text with the selected tab as one paging input.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

data class UsersNetworkPagingParamsUi(val searchQuery: String, val tab: UsersNetworkTab)
