/*
 * Screen state combining data, search, selected tab and paging; with all defaults, a new instance
 * starts on the Users tab with no data.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.SearchUi

data class UsersNetworkUi(
    val data: UsersNetworkDataUi? = null,
    val search: SearchUi = SearchUi(),
    val tab: UsersNetworkTab = UsersNetworkTab.Users,
    val pagingState: PagingStateUi = PagingStateUi()
)
