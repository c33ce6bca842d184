/*
 * Flips a user's auto-download setting via settingsNetDataSource, returning the UserDto that the
 * call produces.
 */
package com.veldevex.bullhorn.data.repository.user

import com.veldevex.bullhorn.data.net.user.model.UserDto

internal suspend fun UserRepositoryImpl.toggleUserAutoDownload(enabled: Boolean, userId: String): UserDto {
    settingsNetDataSource.run {
        // enabled holds the current state, so true sends the disable request and false sends the
        // enable request.
        return if (enabled) {
            disableUserAutoDownload(userId)
        } else {
            enableUserAutoDownload(userId)
        }
    }
}
