/*
 * Implements the public SDK interface by passing work to the AppRepository from ServiceLocator and
 * to the UI classes. The two extension functions at the end convert between the public SDK models
 * and the internal ones. Constructing the client initializes ServiceLocator and the repository, so
 * the client must exist before any other member is used. Most screen-opening calls also send a
 * Tracker event, and setDevOptions can swap the network id handed to fragments.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.permissions.PermissionsController
import com.veldevex.bullhorn.sdk.model.BullhornSdkDevOptions
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkResponse
import com.veldevex.bullhorn.sdk.model.BullhornSdkUser
import com.veldevex.bullhorn.sdk.view.BullhornHomeFragment
import com.veldevex.bullhorn.sdk.view.BullhornLiveRadioFragment
import com.veldevex.bullhorn.sdk.view.BullhornPlayerWidget
import com.veldevex.bullhorn.sdk.view.BullhornSearchFragment
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.activity.DownloadSettingsActivity
import com.veldevex.bullhorn.ui.activity.DownloadsActivity
import com.veldevex.bullhorn.ui.activity.FavoritesActivity
import com.veldevex.bullhorn.ui.activity.FollowedUsersActivity
import com.veldevex.bullhorn.ui.activity.NotificationSettingsActivity
import com.veldevex.bullhorn.ui.activity.ReportProblemActivity

internal class BullhornSdkClient(
    context: Context,
    val networkId: String
) : BullhornSdkInterface {

    /**
     * This is the network id given to new fragments. It starts as the manifest value and is
     * replaced by setDevOptions, while networkId keeps the original as the fallback.
     */
    private var actualNetworkId: String = networkId

    /**
     * ServiceLocator.initialize(context) runs first because appRepository reads from
     * ServiceLocator on every access, and the repository is then initialized before any interface
     * method can be called.
     */
    init {
        ServiceLocator.initialize(context)
        appRepository.initialize()
    }

    /**
     * The property has no backing field, so the init block above can use it even though it is
     * declared later, and each access reads ServiceLocator again.
     */
    private val appRepository: AppRepository
        get() = ServiceLocator.appRepository

    override suspend fun launch(): BullhornSdkResponse<Unit> {
        return BullhornSdkResponse(appRepository.launch())
    }

    override suspend fun login(user: BullhornSdkLoginUser): BullhornSdkResponse<BullhornSdkUser> {
        // The event is sent before the repository call, so it is recorded whatever the login
        // result turns out to be.
        Tracker.trackUIEvent(TrackEventCategory.Account, TrackEventBanner.LogIn, user.sdkUserId)
        // The user is converted to the internal model for the repository, and the internal
        // AccountUser in the result is mapped back to the public BullhornSdkUser.
        return BullhornSdkResponse(appRepository.login(user.toInternal()).map { it.toExternal() })
    }

    override suspend fun logout(): BullhornSdkResponse<Unit> {
        Tracker.trackUIEvent(TrackEventCategory.Account, TrackEventBanner.LogOut)
        return BullhornSdkResponse(appRepository.logout())
    }

    override fun onMainActivityLaunched(activity: FragmentActivity) {
        PermissionsController.requestLaunchPermissions(activity)
    }

    /**
     * Each call creates a new fragment bound to the network id current at that moment. Fragments
     * built before a later setDevOptions keep the id they were given.
     */
    override fun getHomeFragment(context: Context): Fragment {
        return BullhornHomeFragment.newInstance(actualNetworkId)
    }

    override fun getSearchFragment(context: Context): Fragment {
        return BullhornSearchFragment.newInstance(actualNetworkId)
    }

    override fun getLiveRadioFragment(context: Context): Fragment {
        return BullhornLiveRadioFragment.newInstance(actualNetworkId)
    }

    override fun getPlayerWidget(context: Context): View {
        return BullhornPlayerWidget(context)
    }

    override fun handleLaunchIntent(activity: FragmentActivity, intent: Intent) {
        appRepository.handleLaunchIntent(activity, intent)
    }

    override fun openDownloads(context: Context) {
        DownloadsActivity.start(context)
        Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenDownloads)
    }

    override fun openFavorites(context: Context) {
        FavoritesActivity.start(context)
        Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenFavorites)
    }

    override fun openNotificationSettings(context: Context) {
        NotificationSettingsActivity.start(context)
        Tracker.trackUIEvent(
            TrackEventCategory.Interactive,
            TrackEventBanner.OpenNotificationSettings
        )
    }

    override fun openDownloadSettings(context: Context) {
        DownloadSettingsActivity.start(context)
        Tracker.trackUIEvent(
            TrackEventCategory.Interactive,
            TrackEventBanner.OpenDownloadsSettings
        )
    }

    override fun openFollowedPodcasts(context: Context) {
        FollowedUsersActivity.start(context)
        Tracker.trackUIEvent(
            TrackEventCategory.Interactive,
            TrackEventBanner.OpenFollowedPodcasts
        )
    }

    /**
     * Unlike the other open methods, this one sends no Tracker event.
     */
    override fun openReportProblem(context: Context) {
        ReportProblemActivity.start(context)
    }

    override fun setDevOptions(options: BullhornSdkDevOptions) {
        // For example, customNetworkId "abc" makes later fragments use "abc", and a later call
        // with a null customNetworkId restores the manifest id.
        actualNetworkId = options.customNetworkId ?: networkId
        // The same options are also forwarded to the repository, so both the fragments and the
        // repository see the change.
        appRepository.setDevOptions(options)
    }
}

/**
 * Maps the public login model to the internal LoginUser, with sdkUserId passed as its first
 * argument.
 */
fun BullhornSdkLoginUser.toInternal() =
    LoginUser(sdkUserId, fullName, pictureUrl)

/**
 * Does the reverse for login results by copying the internal account's id, fullName and pictureUrl
 * into the public user.
 */
fun AccountUser.toExternal() =
    BullhornSdkUser(id, fullName, pictureUrl)
