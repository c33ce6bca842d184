/*
 * Handles the actions a user item can trigger: opening the profile, sharing, following and
 * unfollowing, switching notifications and auto-download, and reporting. Changes that go through
 * the library repository run as coroutines on a main-thread scope held by this object, and
 * failures are shown as toasts in the hosting activity. Follow requests are gated first: anonymous
 * accounts get the login sheet, followed users get an options sheet, and only unfollowed users are
 * toggled at once. The set methods compare the wanted state with the user's current flag and call
 * the matching toggle only when they differ.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.bottom.user.UserFollowOptionsBottomSheet
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import com.veldevex.bullhorn.ui.model.InternalWebLink
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class UserCallbackImpl(
    private val activity: BaseActivity,
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val libraryRepository: LibraryRepository
) : UserCallback {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones, and
     * Main.immediate starts each coroutine without a re-dispatch when already on the main thread,
     * so toasts and activity calls run on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onUserPressed(user: User, openContext: PageOpenContext) {
        navigate(MainRoutes.UserProfile(UserProfileParams(user.id, openContext)))
        Tracker.trackUIEvent(TrackEventCategory.Explore, TrackEventBanner.OpenPodcast, tracker = Tracker.toTracker(user))
    }

    override fun onSharePressed(user: User) {
        val shareLink = user.shareLink
        // When the user has no share link, only an error toast is shown and no share event is
        // tracked.
        if (shareLink != null) {
            ShareUtils.shareText(activity, shareLink)
            Tracker.trackUIEvent(
                TrackEventCategory.Explore,
                TrackEventBanner.SharePodcast,
                externalLink = shareLink,
                tracker = Tracker.toTracker(user)
            )
        } else {
            ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_share, ""))
        }
    }

    override fun onFollowPressed(user: User) {
        if (accountRepository.isAnonymous()) {
            LoginBottomSheet.show(activity.supportFragmentManager)
        } else {
            // A followed user is not unfollowed straight away here; the options sheet is shown
            // instead, and unfollowing goes through onUnfollowPressed.
            if (user.isFollowed) {
                UserFollowOptionsBottomSheet.show(activity.supportFragmentManager, user.id)
            } else {
                toggleFollow(user.id)
            }
        }
    }

    override fun onUnfollowPressed(user: User) {
        // The guard makes this call only ever turn following off, since toggleFollow flips
        // whatever the current state is.
        if (user.isFollowed) {
            toggleFollow(user.id)
        }
    }

    private fun toggleFollow(userId: String) {
        scope.launch {
            libraryRepository
                .toggleUserFollow(userId)
                .onSuccess { user ->
                    if (user.autoDownload) {
                        libraryRepository.downloads.refreshAutoDownloads()
                    }
                }
                .onFailure { error ->
                    val message = if (error is DataError.PostNotFound) {
                        activity.getString(R.string.bh_error_user_not_available)
                    } else {
                        activity.getString(R.string.bh_error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_follow, message))
                }
        }
    }

    override fun onToggleNotificationsPressed(userId: String) {
        scope.launch {
            libraryRepository
                .toggleUserNotifications(userId)
                .onFailure {
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_notifications))
                }
        }
    }

    override fun onSetNotificationsPressed(user: User, isEnabled: Boolean) {
        // For example, notificationsEnabled true and isEnabled false triggers a toggle, while true
        // and true does nothing.
        if (user.notificationsEnabled != isEnabled) {
            onToggleNotificationsPressed(user.id)
        }
    }

    override fun onToggleAutoDownloadPressed(userId: String) {
        scope.launch {
            libraryRepository.downloads
                .toggleUserAutoDownload(userId)
                .onSuccess {
                    // The refresh runs after every successful toggle, whether auto-download was
                    // switched on or off.
                    libraryRepository.downloads.refreshAutoDownloads()
                }
                .onFailure {
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_auto_download))
                }
        }
    }

    override fun onSetAutoDownloadPressed(user: User, isEnabled: Boolean) {
        if (user.autoDownload != isEnabled) {
            onToggleAutoDownloadPressed(user.id)
        }
    }

    override fun onUserReportPressed(user: User) {
        val params = ReportProblemParams(
            userName = user.fullName
        )
        // If no support link is configured, nothing opens, but the event is still tracked with the
        // user's full name as its path.
        val reportProblemLink = ConfigurationProvider.get().links.support
        if (reportProblemLink != null) {
            activity.openLink(InternalWebLink(reportProblemLink))
        }

        Tracker.trackUIEvent(
            category = TrackEventCategory.Interactive,
            banner = TrackEventBanner.OpenReportProblem,
            path = params.userName
        )
    }

    private fun navigate(route: Any) {
        // MainActivity navigates in place, PlayerActivity closes and hands the route to the main
        // screen, and any other activity ignores the route.
        when (activity) {
            is MainActivity -> activity.navigate(route)
            is PlayerActivity -> activity.finishWithMainRoute(route)
        }
    }

}
