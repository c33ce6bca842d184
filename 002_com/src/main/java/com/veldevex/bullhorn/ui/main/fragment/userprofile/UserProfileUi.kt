/*
 * Immutable state of the user profile screen. Profile data defaults to null, while search, paging
 * and accessibility each default to a new default instance.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import com.veldevex.bullhorn.domain.status.model.AccessibilityStatus
import com.veldevex.bullhorn.ui.model.PagingStateUi
import com.veldevex.bullhorn.ui.model.SearchUi

data class UserProfileUi(
    val data: UserProfileDataUi? = null,
    val search: SearchUi = SearchUi(),
    val pagingState: PagingStateUi = PagingStateUi(),
    val accessibilityStatus: AccessibilityStatus = AccessibilityStatus()
)
