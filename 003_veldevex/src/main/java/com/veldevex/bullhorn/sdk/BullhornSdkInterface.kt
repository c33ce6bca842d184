/*
 * Declares the public SDK contract. Login, logout and launch are suspend calls that return
 * BullhornSdkResponse wrappers, so callers read value or exception, or call throwOnFailure. The
 * getters build the home, search and live radio fragments and the player widget view for a host to
 * embed. The open methods open single screens from a context. The activity hooks let the host pass
 * along its main activity and launch intents.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.sdk.model.BullhornSdkDevOptions
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkResponse
import com.veldevex.bullhorn.sdk.model.BullhornSdkUser

interface BullhornSdkInterface {
    /**
     * Takes the host-side user description and, on success, yields a BullhornSdkUser inside the
     * response.
     */
    suspend fun login(user: BullhornSdkLoginUser): BullhornSdkResponse<BullhornSdkUser>
    suspend fun logout(): BullhornSdkResponse<Unit>
    suspend fun launch(): BullhornSdkResponse<Unit>

    fun getHomeFragment(context: Context): Fragment
    fun getSearchFragment(context: Context): Fragment
    fun getLiveRadioFragment(context: Context): Fragment
    fun getPlayerWidget(context: Context): View

    /**
     * Takes a FragmentActivity rather than a plain Activity, together with the intent to handle.
     */
    fun handleLaunchIntent(activity: FragmentActivity, intent: Intent)

    fun onMainActivityLaunched(activity: FragmentActivity)

    fun openDownloads(context: Context)
    fun openFavorites(context: Context)
    fun openNotificationSettings(context: Context)
    fun openDownloadSettings(context: Context)
    fun openFollowedPodcasts(context: Context)
    fun openReportProblem(context: Context)

    // Dev
    fun setDevOptions(options: BullhornSdkDevOptions)
}
