/*
 * Exposes the SDK's public entry points as static companion functions, which either delegate to
 * ServiceLocator's account repository and application object or open screens and views. initialize
 * checks that the manifest declares an sdk id before starting Initializer. Login and logout each
 * come in a suspend form and a callback form, and every one wraps the repository's Result in a
 * Response. Login results are mapped from internal user types to the public User.
 */
package com.veldevex.bullhorn

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.init.Initializer
import com.veldevex.bullhorn.ui.activity.DownloadsActivity
import com.veldevex.bullhorn.ui.bottom.login.AccountResetBottomSheet
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.fragment.ListenFragment
import com.veldevex.bullhorn.ui.widget.PlayerWidget

/*
    Public API for Bullhorn
 */

class Bullhorn {

    companion object {

        /*
            Initialize the sdk. Fails if the sdk id is missing from the Manifest.
         */
        @JvmStatic
        fun initialize(context: Context) {
            // The elvis throw stops initialization on a missing id before Initializer.start runs;
            // the id's value itself is not used here.
            ManifestMetaData.getSdkId(context) ?: throw RuntimeException("bullhorn_sdk_id isn't declared in the Manifest")
            Initializer.start(context)
        }

        /*
            Start user session.
         */
        @JvmStatic
        suspend fun login(user: LoginUser?): Response<User> {
            // A null user is forwarded as null rather than rejected; only a success value is
            // mapped, and a failure passes through unchanged.
            return Response(ServiceLocator.accountRepository.login(user?.toInternal()).map { it.toExternal() })
        }

        @JvmStatic
        fun loginAsync(user: LoginUser?, callback: (Response<User>) -> Unit) {
            // Same mapping as login, but the Response reaches the caller through the callback
            // instead of a return value.
            ServiceLocator.accountRepository.loginAsync(user?.toInternal()) { result ->
                callback(Response(result.map { it.toExternal() }))
            }
        }

        /*
            Close user session.
         */
        @JvmStatic
        suspend fun logout(): Response<Unit> {
            return Response(ServiceLocator.accountRepository.logout())
        }

        @JvmStatic
        fun logoutAsync(callback: (Response<Unit>) -> Unit) {
            ServiceLocator.accountRepository.logoutAsync { result ->
                callback(Response(result))
            }
        }

        /*
            Set global listener for any user-related events
         */
        @JvmStatic
        fun setListener(listener: Listener?) {
            // A null listener is forwarded as null.
            ServiceLocator.application.setGlobalListener(listener?.toInternal())
        }

        @JvmStatic
        fun getListenFragment(): Fragment = ListenFragment()

        @JvmStatic
        fun openLogin(activity: FragmentActivity) {
            LoginBottomSheet.show(activity.supportFragmentManager)
        }

        @JvmStatic
        fun openResetAccount(activity: FragmentActivity) {
            AccountResetBottomSheet.show(activity.supportFragmentManager)
        }

        @JvmStatic
        fun openDownloads(context: Context) {
            DownloadsActivity.start(context)
        }

        @JvmStatic
        fun getPlayerWidget(context: Context): View {
            return PlayerWidget(context)
        }
    }

    interface LoginCallback {
        fun onLoginFinished(user: User?)
    }

    class Response<T> internal constructor(result: Result<T>) {
        /**
         * On success value holds the result and exception is null, so Result.success(Unit) gives
         * value Unit.
         */
        val value: T? = if (result.isSuccess) result.getOrNull() else null
        val exception: Throwable? = if (result.isFailure) result.exceptionOrNull() else null

        /**
         * Does nothing on success and rethrows the stored exception on failure.
         */
        fun throwOnFailure() {
            exception?.let { throw it }
        }
    }

    data class LoginUser(val sdkUserId: String, val fullName: String?, val pictureUrl: String?)

    data class User(val id: String, val fullName: String?, val pictureUrl: String?)

    interface Listener {
        fun onUserChanged(user: User?)
    }
}
