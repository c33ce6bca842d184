/*
 * Holds the profile screen state: loaded data, which is null until set, plus search and paging
 * state, each with a default.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import com.veldevex.bullhorn.ui.utils.PagingStateUi
import com.veldevex.bullhorn.ui.utils.SearchUi

data class UserProfileUi constructor(
    val data: UserProfileDataUi? = null,
    val search: SearchUi = SearchUi(),
    val pagingState: PagingStateUi = PagingStateUi(),
)
