/*
 * Turns user actions into screen actions: pressing a user opens that user's podcast profile, and
 * sharing sends the user's share link as plain text through ShareUtils.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.activity.PodcastProfileActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils

class UserCallbackImpl(private val activity: FragmentActivity) : UserCallback {

    override fun onUserPressed(user: User) {
        PodcastProfileActivity.start(activity, user)
    }

    override fun onSharePressed(user: User) {
        // Users without a share link are skipped, so the share action does nothing for them.
        user.shareLink?.let { shareUrl ->
            ShareUtils.shareText(activity, shareUrl)
        }
    }
}
