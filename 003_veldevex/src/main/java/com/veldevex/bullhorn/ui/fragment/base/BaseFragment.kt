/*
 * Gives screen fragments shared access to the application through ServiceLocator, a common
 * container id and one handler for screen events. After each view is created, it calls
 * MediaSessionService.update(). handleScreenEvent turns progress events into application-level
 * show and hide calls and maps error types to toast messages. Subclasses may override this
 * handler.
 */
package com.veldevex.bullhorn.ui.fragment.base

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.media.MediaSessionService
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ToastUtils

abstract class BaseFragment: Fragment() {

    val application: BullhornApplication
        get() = ServiceLocator.application

    val fragmentContainerId: Int = R.id.main_content

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MediaSessionService.update()
    }

    /**
     * PostNotFound and UserNotFound get their own formatted messages; any other DataError falls
     * back to the generic internet error string. requireContext and requireActivity throw if the
     * fragment is not attached.
     */
    protected open fun handleScreenEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.ShowProgress -> application.showProgress(requireContext(), true)
            is ScreenEvent.HideProgress -> application.hideProgress()
            is ScreenEvent.ShowError -> when (event.error) {
                is DataError.PostNotFound -> showToast(getString(R.string.error_post_details_failed, getString(R.string.error_post_not_available)))
                is DataError.UserNotFound -> showToast(getString(R.string.error_user_profile_failed, getString(R.string.error_user_not_available)))
                else -> showToast(R.string.error_internet)
            }
        }
    }

    fun showToast(@StringRes res: Int) = ToastUtils.showMessage(requireActivity(), res)
    fun showToast(text: String) = ToastUtils.showMessage(requireActivity(), text)

    /**
     * The cast throws ClassCastException if the host activity is not a BaseActivity.
     */
    fun rootActivity() = requireActivity() as BaseActivity
}
