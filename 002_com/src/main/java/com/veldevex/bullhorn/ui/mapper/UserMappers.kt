/*
 * Splits a generic user list into sections for one network channel, and maps each user item type
 * to the string resource that describes it. Callers supply the two membership tests, so the
 * grouping works for any user model.
 */
package com.veldevex.bullhorn.ui.mapper

import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.ui.model.UserItemType

fun <T : Any> filterUsersByChannel(
    users: List<T>,
    channel: UserNetworkChannel,
    belongsToChannel: (T, String) -> Boolean,
    belongsToCategory: (T, String) -> Boolean,
): List<Pair<UserCategory?, List<T>>> {
    val result = mutableListOf<Pair<UserCategory?, List<T>>>()
    // Sections are built per category only when grouping is on and the channel has two or more
    // categories; a channel with one category falls back to a single section. For example, three
    // categories give three pairs in channel order, each kept even when its list is empty, and a
    // user matching two categories appears in both.
    if (channel.categories.size > 1 && channel.groupPodcastsByCategories) {
        channel.categories.forEach { category ->
            val categoryUsers = users.filter { user ->
                belongsToChannel(user, channel.id) &&
                    belongsToCategory(user, category.id)
            }

            result.add(category to categoryUsers)
        }
    } else {
        val channelUsers = users.filter { user ->
            belongsToChannel(user, channel.id)
        }

        // The null category marks the single ungrouped section, so this branch always returns
        // exactly one pair.
        result.add(null to channelUsers)
    }
    return result.toList()
}

@StringRes
fun UserItemType.getDescriptionResId(): Int =
    when (this) {
        UserItemType.Default -> R.string.bh_cd_user_item
        UserItemType.Featured -> R.string.bh_cd_user_featured_item
        UserItemType.Followed -> R.string.bh_cd_user_followed_item
        UserItemType.Recent -> R.string.bh_cd_user_recent_item
    }
