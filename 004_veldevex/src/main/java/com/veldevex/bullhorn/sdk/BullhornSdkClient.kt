/*
 * Exposes the public SDK operations by delegating to an internal app repository reached through a
 * service locator. Construction first creates the service locator from the context and then
 * initializes the repository with the network id, so the later calls depend on that init having
 * run. The suspend calls wrap each repository result in a BullhornSdkResponse. Login and logout
 * record an account UI event before delegating, and login converts between public and internal
 * user models through the two mapper extensions at the end.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.app.AppRepository
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkResponse
import com.veldevex.bullhorn.sdk.model.BullhornSdkUser
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.main.MainActivity

/**
 * Class with only public methods to work with.
 * */
internal class BullhornSdkClient(context: Context, networkId: String) : BullhornSdkInterface {

    /**
     * With no backing field, this getter reads ServiceLocator.appRepository on every access, so it
     * must not be touched before ServiceLocator.create has run.
     */
    private val appRepository: AppRepository
        get() = ServiceLocator.appRepository

    /**
     * @see BullhornSdkInterface.open
     * */
    override fun open(context: Context, intent: Intent?) {
        MainActivity.start(context, intent)
    }

    /**
     * @see BullhornSdkInterface.launch
     * */
    override suspend fun launch(): BullhornSdkResponse<Unit> {
        return BullhornSdkResponse(appRepository.launch())
    }

    /**
     * @see BullhornSdkInterface.login
     * */
    override suspend fun login(user: BullhornSdkLoginUser): BullhornSdkResponse<BullhornSdkUser> {
        Tracker.trackUIEvent(
            category = TrackEventCategory.Account,
            banner = TrackEventBanner.LogIn,
            context = user.sdkUserId
        )

        val internalUser = user.toInternal()
        // The mapping turns the repository's AccountUser into the public BullhornSdkUser, so the
        // caller never sees the internal model.
        return BullhornSdkResponse(appRepository.login(internalUser).map {
            it.toExternal()
        })
    }

    /**
     * @see BullhornSdkInterface.logout
     * */
    override suspend fun logout(): BullhornSdkResponse<Unit> {
        Tracker.trackUIEvent(
            category = TrackEventCategory.Account,
            banner = TrackEventBanner.LogOut
        )

        return BullhornSdkResponse(appRepository.logout())
    }

    /**
     * Order matters: the locator has to exist before appRepository is read, because the getter
     * goes through it.
     */
    init {
        ServiceLocator.create(context)
        appRepository.initialize(networkId)
    }

}

/**
 * The public sdkUserId becomes the internal user's first constructor argument.
 */
internal fun BullhornSdkLoginUser.toInternal() =
    LoginUser(sdkUserId, fullName, pictureUrl)

internal fun AccountUser.toExternal() =
    BullhornSdkUser(id, fullName, pictureUrl)
