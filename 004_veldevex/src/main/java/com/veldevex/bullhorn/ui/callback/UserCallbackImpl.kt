/*
 * Handles user actions by navigating, sharing, tracking events, or calling the library repository.
 * Repository calls run as coroutines on this object's own main-thread scope, and any failure is
 * reported as a toast built from activity strings. Following needs a non-anonymous account; an
 * already followed user gets an options sheet instead of an immediate unfollow. The set methods
 * compare the wanted value with the User's current flag and delegate to the matching toggle only
 * when they differ.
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
) : UserCallback {

    /**
     * With a SupervisorJob, one failing launch does not cancel the scope for later launches.
     * Main.immediate runs a launch right away when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onUserPressed(user: User, openContext: PageOpenContext) {
        val params = UserProfileParams(user.id, openContext)
        navigate(MainRoutes.UserProfile(params))
        // The event is tracked after navigate, even when the activity type handles no route.
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = TrackEventBanner.OpenPodcast,
            trackable = Tracker.toTracker(user),
        )
    }

    override fun onSharePressed(user: User) {
        val link = user.shareLink
        // A null link shows an error toast and returns early, so nothing is shared or tracked.
        if (link == null) {
            val message = activity.getString(R.string.bh_error_user_share, "")
            ToastUtils.showMessage(activity, message)
            return
        }
        ShareUtils.shareText(activity, link)
        Tracker.trackUIEvent(
            category = TrackEventCategory.Explore,
            banner = TrackEventBanner.SharePodcast,
            trackable = Tracker.toTracker(user),
            extra = link,
        )
    }

    override fun onFollowPressed(user: User) {
        // Anonymous accounts get the login sheet, and no follow state changes.
        if (accountRepository.isAnonymous()) {
            LoginBottomSheet.show(activity.supportFragmentManager)
            return
        }

        // A followed user opens the options sheet with the user's id; the direct unfollow path is
        // onUnfollowPressed.
        if (user.isFollowed) {
            UserFollowOptionsBottomSheet.show(activity.supportFragmentManager, user.id)
        } else {
            toggleFollow(user.id)
        }
    }

    override fun onUnfollowPressed(user: User) {
        // This guard keeps an unfollow tap from following a user who is not followed.
        if (user.isFollowed) {
            toggleFollow(user.id)
        }
    }

    private fun toggleFollow(userId: String) {
        scope.launch {
            val result = libraryRepository.toggleUserFollow(userId)
            result
                .onSuccess {
                    // When the returned value has autoDownload set, the downloads list is
                    // refreshed so the change is picked up.
                    if (it.autoDownload) {
                        libraryRepository.getDownloads().refreshAutoDownloads()
                    }
                }
                .onFailure {
                    // PostNotFound maps to the not-available reason, and every other error maps to
                    // the internet reason. The reason is then placed into the follow-error string.
                    val reason = if (it is DataError.PostNotFound) {
                        activity.getString(R.string.bh_error_user_not_available)
                    } else {
                        activity.getString(R.string.bh_error_internet)
                    }
                    val message = activity.getString(R.string.bh_error_user_follow, reason)
                    ToastUtils.showMessage(activity, message)
                }
        }
    }

    override fun onToggleNotificationsPressed(userId: String) {
        scope.launch {
            val result = libraryRepository.toggleUserNotifications(userId)
            result.onFailure {
                val message = activity.getString(R.string.bh_error_user_notifications)
                ToastUtils.showMessage(activity, message)
            }
        }
    }

    override fun onSetNotificationsPressed(user: User, isEnabled: Boolean) {
        // For example, notificationsEnabled true with isEnabled false triggers a toggle. True with
        // true does nothing, so repeated taps do not flip the setting back.
        if (user.notificationsEnabled != isEnabled) {
            onToggleNotificationsPressed(user.id)
        }
    }

    override fun onToggleAutoDownloadPressed(userId: String) {
        scope.launch {
            val result = libraryRepository.getDownloads().toggleUserAutoDownload(userId)
            result
                .onSuccess {
                    // The refresh runs after every successful toggle, whether auto-download was
                    // turned on or off.
                    libraryRepository.getDownloads().refreshAutoDownloads()
                }
                .onFailure {
                    val message = activity.getString(R.string.bh_error_user_auto_download)
                    ToastUtils.showMessage(activity, message)
                }
        }
    }

    override fun onSetAutoDownloadPressed(user: User, isEnabled: Boolean) {
        // This works the same way as onSetNotificationsPressed but compares the User's
        // autoDownload flag.
        if (user.autoDownload != isEnabled) {
            onToggleAutoDownloadPressed(user.id)
        }
    }

    override fun onUserReportPressed(user: User) {
        val params = ReportProblemParams(userName = user.fullName)
        val reportUrl = ConfigurationProvider.get().getLinks().support
        // A null support link opens no page, but the event is still tracked with the user's full
        // name as its label.
        reportUrl?.let { ShareUtils.openWebLink(activity, it) }
        Tracker.trackUIEvent(
            category = TrackEventCategory.Interactive,
            banner = TrackEventBanner.OpenReportProblem,
            label = params.userName,
        )
    }

    /**
     * MainActivity navigates in place, PlayerActivity finishes and passes the route on, and any
     * other activity ignores the route.
     */
    private fun navigate(route: Any) {
        when (activity) {
            is MainActivity -> activity.navigate(route)
            is PlayerActivity -> activity.finishWithMainRoute(route)
        }
    }

}
