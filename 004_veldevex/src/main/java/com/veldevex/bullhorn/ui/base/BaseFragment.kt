/*
 * Gives screen fragments shared helpers: toasts, progress and error display for ScreenEvent
 * values, navigation through the host BaseActivity, and back-press hooks. Each helper goes through
 * requireActivity() or requireContext(), so it throws IllegalStateException unless the fragment is
 * attached. Subclasses override handleScreenEvent to add cases and call super for these shared
 * ones.
 */
package com.veldevex.bullhorn.ui.base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.media.compat.MediaSessionService
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ToastUtils

abstract class BaseFragment : Fragment() {

    private val application: BullhornApplication
        get() = ServiceLocator.application

    protected val supportFragmentManager: FragmentManager
        get() = requireActivity().supportFragmentManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, including when the view is rebuilt after a back-stack
        // return, not only the first time.
        MediaSessionService.update()
    }

    fun showToast(@StringRes res: Int) {
        ToastUtils.showMessage(requireActivity(), res)
    }

    fun showToast(text: String) {
        ToastUtils.showMessage(requireActivity(), text)
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    fun requireBaseActivity() = requireActivity() as BaseActivity

    protected open fun handleScreenEvent(event: ScreenEvent) {

        when (event) {
            is ScreenEvent.ShowProgress -> application.showProgress(requireContext(), true)
            is ScreenEvent.HideProgress -> application.hideProgress()
            is ScreenEvent.ShowError -> {
                // Only PostNotFound and UserNotFound get specific text, made by formatting the
                // not-available string into the failed string; any other error falls back to
                // bh_error_internet.
                when (event.error) {
                    is DataError.PostNotFound -> showToast(
                        getString(
                            R.string.bh_error_post_details_failed,
                            getString(R.string.bh_error_post_not_available)
                        )
                    )

                    is DataError.UserNotFound -> showToast(
                        getString(
                            R.string.bh_error_user_profile_failed,
                            getString(R.string.bh_error_user_not_available)
                        )
                    )

                    else -> showToast(R.string.bh_error_internet)
                }
            }
        }
    }

    protected fun <T : Any> navigate(route: T) = requireBaseActivity().navigate(findNavController(), route)

    protected fun finishFragment() = requireBaseActivity().navigateUp()

    protected fun addOnBackPressedDispatcher(callback: () -> Unit) {

        // With this fragment as lifecycle owner the callback is active only while the fragment is
        // at least started and is dropped when it is destroyed; while active it takes every back
        // press, so callback must navigate itself if needed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    callback()
                }
            }
        )
    }
}
