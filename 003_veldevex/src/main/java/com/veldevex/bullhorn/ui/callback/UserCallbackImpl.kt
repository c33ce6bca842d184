/*
 * Handles user-related UI actions for a FragmentActivity: opening a profile, sharing, following,
 * notifications, auto-download and reporting. Opening a profile and sharing a link happen at once
 * and are recorded through Tracker. Follow, notification and auto-download changes run as
 * coroutines on a main-thread scope and report failures with a toast. The "set" methods compare
 * the user's current flag with the requested value and call the matching toggle only when the two
 * differ.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.ReportProblemActivity
import com.veldevex.bullhorn.ui.activity.userprofile.UserProfileActivity
import com.veldevex.bullhorn.ui.bottom.user.UserFollowOptionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.settings.report.ReportProblemParams
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UserCallbackImpl(
    private val activity: FragmentActivity,
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository
) : UserCallback {
    /**
     * MainScope uses the main dispatcher, so the toast and refresh calls inside the launched
     * blocks run on the UI thread.
     */
    private val scope = MainScope()

    override fun onUserPressed(user: User, openContext: PageOpenContext) {
        UserProfileActivity.start(activity, user, openContext)

        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = TrackEventBanner.OpenPodcast,
            tracker = Tracker.toTracker(user)
        )
    }

    override fun onSharePressed(user: User) {
        // When shareLink is null, nothing is shared or tracked; the share error is shown with an
        // empty string as its argument.
        user.shareLink?.let { link ->
            ShareUtils.shareText(activity, link)

            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                banner = TrackEventBanner.SharePodcast,
                action = link,
                tracker = Tracker.toTracker(user)
            )
        } ?: ToastUtils.showMessage(activity, activity.getString(R.string.error_user_share, ""))
    }

    override fun onFollowPressed(user: User) {
        // Order matters: anonymous accounts are sent to login first, even for users they already
        // follow. A followed user gets the options sheet instead of an immediate unfollow, and
        // only an unfollowed user is toggled directly.
        when {
            accountRepository.isAnonymous() -> {
                application.onLoginRequired(activity)
            }
            user.isFollowed -> {
                UserFollowOptionsBottomSheet.show(activity.supportFragmentManager, user.id)
            }
            else -> {
                toggleFollow(user.id)
            }
        }
    }

    override fun onUnfollowPressed(user: User) {
        // Without this guard, pressing unfollow on a user who is not followed would toggle them
        // into followed.
        if (user.isFollowed) {
            toggleFollow(user.id)
        }
    }

    /**
     * The repository returns the updated user, and auto-downloads are refreshed only when that
     * user has autoDownload set.
     */
    private fun toggleFollow(userId: String) {
        scope.launch {
            libraryRepository.toggleUserFollow(userId)
                .onSuccess { user ->
                    if (user.autoDownload) {
                        libraryRepository.downloads.refreshAutoDownloads()
                    }
                }
                .onFailure { error ->
                    val reason = when (error) {
                        is DataError.PostNotFound -> activity.getString(R.string.error_user_not_available)
                        else -> activity.getString(R.string.error_internet)
                    }

                    // DataError.PostNotFound gives the not-available reason and every other error
                    // gives the internet reason; either one fills the follow error text.
                    ToastUtils.showMessage(
                        activity,
                        activity.getString(R.string.error_user_follow, reason)
                    )
                }
        }
    }

    override fun onToggleNotificationsPressed(userId: String) {
        scope.launch {
            libraryRepository.toggleUserNotifications(userId)
                .onFailure {
                    ToastUtils.showMessage(activity, activity.getString(R.string.error_user_notifications))
                }
        }
    }

    override fun onSetNotificationsPressed(user: User, isEnabled: Boolean) {
        // For example, notificationsEnabled true with isEnabled false toggles once, while true
        // with true does nothing.
        if (user.notificationsEnabled != isEnabled) {
            onToggleNotificationsPressed(user.id)
        }
    }

    override fun onToggleAutoDownloadPressed(userId: String) {
        scope.launch {
            libraryRepository.downloads.toggleUserAutoDownload(userId)
                .onSuccess {
                    // The refresh runs after any successful toggle, whether auto-download was
                    // turned on or off.
                    libraryRepository.downloads.refreshAutoDownloads()
                }
                .onFailure {
                    ToastUtils.showMessage(activity, activity.getString(R.string.error_user_auto_download))
                }
        }
    }

    override fun onSetAutoDownloadPressed(user: User, isEnabled: Boolean) {
        if (user.autoDownload != isEnabled) {
            onToggleAutoDownloadPressed(user.id)
        }
    }

    override fun onUserReportPressed(user: User) {
        // Only the user's fullName is passed to the report screen.
        ReportProblemActivity.start(activity, ReportProblemParams(user.fullName))
    }
}
