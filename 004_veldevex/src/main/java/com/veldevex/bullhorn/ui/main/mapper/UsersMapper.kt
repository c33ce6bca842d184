/*
 * Groups users into sections for one network channel. A channel with at most one category yields a
 * single section with a null key holding every user in that channel. Otherwise each category gets
 * its own section, in the channel's category order.
 */
package com.veldevex.bullhorn.ui.main.mapper

import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

fun List<User>.filterByChannel(
    channel: UserNetworkChannel
): List<Pair<UserCategory?, List<User>>> {
    val result = mutableListOf<Pair<UserCategory?, List<User>>>()
    if (channel.categories.size <= 1) {
        result.add(
            null to this.filter {
                it.belongsToChannel(channel)
            }
        )
    } else {
        channel.categories.forEach { category ->
            result.add(category to this.filter {
                it.belongsToChannel(channel) && it.belongsToCategory(category.id)
            })
        }
    }
    return result.toList()
}

private fun User.belongsToChannel(channel: UserNetworkChannel): Boolean {
    // A main channel accepts every user, so its sections filter only by category.
    return channel.isMain || belongsToChannel(channelId = channel.id)
}
