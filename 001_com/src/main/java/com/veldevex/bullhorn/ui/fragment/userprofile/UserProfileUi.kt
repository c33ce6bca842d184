/*
 * Holds the whole profile screen state: the profile data (null by default), the search state and
 * the paging state, each with a default value.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.SearchUi

data class UserProfileUi(
    val data: UserProfileDataUi? = null,
    val search: SearchUi = SearchUi(),
    val pagingState: PagingStateUi = PagingStateUi()
)
