/*
 * Gives fragments shared helpers that pass toasts, navigation, link opening and finishing through
 * the hosting BaseActivity. It also maps screen events to progress display on the application
 * object and to error toasts. requireBaseActivity casts the host, so these helpers assume the
 * fragment is attached to a BaseActivity.
 */
package com.veldevex.bullhorn.ui.base

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.common.DataError
import com.veldevex.bullhorn.ui.model.Link
import com.veldevex.bullhorn.ui.model.ScreenEvent
import com.veldevex.bullhorn.ui.utils.ToastUtils

abstract class BaseFragment : Fragment() {

    /**
     * Resolved through ServiceLocator on each access.
     */
    private val application: BullhornApplication get() = ServiceLocator.application

    /**
     * The activity's manager rather than the fragment's child manager, so anything shown through
     * it lives at activity level.
     */
    protected val supportFragmentManager: FragmentManager get() = requireActivity().supportFragmentManager

    fun showToast(@StringRes res: Int) {
        ToastUtils.showMessage(requireActivity(), res)
    }

    fun showToast(text: String) {
        ToastUtils.showMessage(requireActivity(), text)
    }

    /**
     * Throws when the fragment is detached or its host is not a BaseActivity.
     */
    fun requireBaseActivity() = requireActivity() as BaseActivity

    fun openLink(link: Link) {
        requireBaseActivity().openLink(link)
    }

    protected open fun handleScreenEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.HideProgress -> {
                // Progress is shown through the application object, not through
                // BaseActivity.showProgress.
                application.hideProgress()
            }
            is ScreenEvent.ShowProgress -> {
                application.showProgress(requireContext(), true)
            }
            is ScreenEvent.ShowError -> {
                // Missing posts and users get a specific message with a reason; any other error
                // falls back to the generic internet message.
                when(val error = event.error) {
                    is DataError.PostNotFound -> {
                        val cannotBeFound = getString(R.string.bh_error_post_not_available)
                        showToast(getString(R.string.bh_error_post_details_failed, cannotBeFound))
                    }
                    is DataError.UserNotFound -> {
                        val cannotBeFound = getString(R.string.bh_error_user_not_available)
                        showToast(getString(R.string.bh_error_user_profile_failed, cannotBeFound))
                    }
                    else -> {
                        showToast(R.string.bh_error_internet)
                    }
                }
            }
        }
    }

    protected fun <T: Any> navigate(route: T) {
        // Uses this fragment's own nav controller, which may belong to a nested graph, but keeps
        // the activity's slide animations.
        requireBaseActivity().navigate(findNavController(), route)
    }

    protected fun finishFragment() {
        // Pops the activity's nav controller, which may differ from the one navigate uses.
        requireBaseActivity().navigateUp()
    }

    protected fun addOnBackPressedDispatcher(callback: () -> Unit) {
        // Enabled from the start and tied to the fragment's lifecycle, so it takes over back
        // presses while the fragment is started and is removed on destroy.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                callback()
            }
        })
    }

}
