/*
 * Turns user-related taps into navigation, sharing, follow, notification and auto-download actions
 * on behalf of the hosting activity. Follow taps are routed by account and follow state: anonymous
 * accounts get the login sheet, followed users get an options sheet, and the rest are toggled
 * directly. Repository toggles run as coroutines on one shared main-thread scope, and each failure
 * is shown as a toast. The set-style methods compare the shown state with the wanted one and call
 * a toggle only when they differ.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.tracker.Tracker.toTracker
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
    private val libraryRepository: LibraryRepository,
    private val settingsRepository: SettingsRepository,
) : UserCallback {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope.
     * Main.immediate runs the toasts and activity calls on the main thread, and starts without a
     * re-dispatch when the caller is already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onUserPressed(user: User, openContext: PageOpenContext) {
        // The route is handled according to the hosting activity type; see navigate.
        navigate(MainRoutes.UserProfile(UserProfileParams(user.id, openContext)))

        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = TrackEventBanner.OpenPodcast,
            data = user.toTracker()
        )
    }

    override fun onSharePressed(user: User) {
        val link = user.shareLink
        // A user without a share link gets an error toast instead of the share sheet.
        if (link != null) {
            ShareUtils.shareText(activity, link)

            Tracker.trackUIEvent(
                category = TrackEventCategory.Explore,
                banner = TrackEventBanner.SharePodcast,
                context = link,
                data = user.toTracker()
            )
        } else {
            ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_share, ""))
        }
    }

    override fun onFollowPressed(user: User) {
        // The anonymous check comes first, so a signed-out account sees the login sheet even when
        // the user is marked as followed.
        if (accountRepository.isAnonymous) {

            // Anonymous user may not follow users
            LoginBottomSheet.show(activity.supportFragmentManager)

        } else if (user.isFollowed) {

            // A tap on an already-followed user opens the options sheet rather than unfollowing
            // straight away.
            UserFollowOptionsBottomSheet.show(
                fragmentManager = activity.supportFragmentManager,
                userId = user.id
            )

        } else {

            toggleFollow(user.id)
        }
    }

    override fun onUnfollowPressed(user: User) {
        // The toggle runs only while the user is followed, so this method can never create a
        // follow.
        if (user.isFollowed) {

            toggleFollow(user.id)
        }
    }

    /**
     * The repository returns the updated user on success. When that user has auto-download on, the
     * auto-downloads are refreshed so they match the new follow state.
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
                    val addon = if (error is DataError.PostNotFound) {
                        activity.getString(R.string.bh_error_user_not_available)
                    } else {
                        activity.getString(R.string.bh_error_internet)
                    }
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_follow, addon))
                }
        }
    }

    override fun onToggleNotificationsPressed(userId: String) {
        scope.launch {
            libraryRepository.toggleUserNotifications(userId)
                .onFailure {
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_error_user_notifications))
                }
        }
    }

    override fun onSetNotificationsPressed(user: User, isEnabled: Boolean) {
        // For example, enabled true and wanted true does nothing, while enabled false and wanted
        // true toggles once. The result is only as correct as the passed user snapshot.
        if (user.notificationsEnabled != isEnabled) {
            onToggleNotificationsPressed(user.id)
        }
    }

    override fun onToggleAutoDownloadPressed(userId: String) {
        scope.launch {
            libraryRepository.downloads.toggleUserAutoDownload(userId)
                .onSuccess {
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

        // If the config, its links or the support URL is null, no page opens, but the event below
        // is still tracked.
        val support = settingsRepository.appConfig?.links?.support
        if (support != null) {
            activity.openLink(InternalWebLink(url = support))
        }

        Tracker.trackUIEvent(
            category = TrackEventCategory.Interactive,
            banner = TrackEventBanner.OpenReportProblem,
            context = params.userName
        )
    }

    /**
     * MainActivity navigates in place, and PlayerActivity finishes and hands the route back. For
     * any other activity the call does nothing.
     */
    private fun navigate(route: Any) {
        if (activity is MainActivity) {
            activity.navigate(route)
        } else if (activity is PlayerActivity) {
            activity.finishWithMainRoute(route)
        }
    }
}
