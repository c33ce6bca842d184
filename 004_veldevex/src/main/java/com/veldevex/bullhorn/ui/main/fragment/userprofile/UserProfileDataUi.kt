/*
 * Carries the profile's User for display; the user may be null.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import com.veldevex.bullhorn.domain.user.model.User

data class UserProfileDataUi(val user: User?)
