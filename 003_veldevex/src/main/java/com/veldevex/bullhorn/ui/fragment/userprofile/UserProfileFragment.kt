/*
 * Shows a user's profile screen on top of DataPagingScreenFragment, with a header adapter and a
 * paged list of posts. newInstance stores the user id, optional name and open context in the
 * arguments. The view model's factory reads them back when the view model is first used. The
 * anonymous callback sends header events such as retry, opening a website and search changes into
 * the base fragment's methods, while post and user actions go to activity-bound callbacks.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import android.os.Bundle

import androidx.fragment.app.viewModels

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.userprofile.adapter.UserProfileHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.userprofile.adapter.UserProfilePagingAdapter
import com.veldevex.bullhorn.ui.utils.ShareUtils

class UserProfileFragment : DataPagingScreenFragment<UserProfileUi, UserProfileDataUi, UserProfileData, UserProfilePagingItem>() {

    companion object {

        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_USER_NAME = "userName"
        private const val EXTRA_OPEN_CONTEXT = "openContext"

        fun newInstance(userId: String, userName: String?, openContext: PageOpenContext): UserProfileFragment {
            return UserProfileFragment().apply {
                // A new fragment has null arguments, so the bundle is built here; if arguments
                // already existed, they are kept and the passed values are not written.
                var args = arguments
                if (args == null) {
                    args = Bundle().apply {
                        putString(EXTRA_USER_ID, userId)
                        // A null name is left out, so getUserName returns null.
                        userName?.let { putString(EXTRA_USER_NAME, it) }
                        putSerializable(EXTRA_OPEN_CONTEXT, openContext)
                    }
                }
                arguments = args
            }
        }

    }

    /**
     * The factory runs only on first access, so arguments must be in place by then; a missing id
     * or context makes the casts below fail.
     */
    override val viewModel: UserProfileViewModel by viewModels {
        UserProfileViewModel.Factory(getUserId(), getOpenContext())
    }

    private val callback = object : UserProfileCallback {
        override fun onRetry() = retry()
        override fun onOpenWebsite(url: String) {
            ShareUtils.openWebLink(requireContext(), url)
        }

        override fun onStartSearch() = onSearchStarted()
        // This qualified call targets the fragment's method, not this callback's own override.
        override fun onSearchFinished() = this@UserProfileFragment.onSearchFinished()
        override fun onSearchTextChanged(query: String) = this@UserProfileFragment.onSearchTextChanged(query)
    }

    /**
     * This is created lazily because requireActivity throws unless the fragment is attached at
     * first use.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireActivity()) }

    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireActivity()) }

    /**
     * The header and paging adapters share the same callback object.
     */
    override val headerAdapter: UserProfileHeaderAdapter by lazy {
        UserProfileHeaderAdapter(callback, userCallback)
    }

    override val pagingAdapter: UserProfilePagingAdapter by lazy {
        UserProfilePagingAdapter(callback, postCallback)
    }

    private fun getUserId(): String {
        return arguments?.getString(EXTRA_USER_ID) as String
    }

    private fun getUserName(): String? {
        return arguments?.getString(EXTRA_USER_NAME)
    }

    private fun getOpenContext(): PageOpenContext {
        return arguments?.getSerializable(EXTRA_OPEN_CONTEXT) as PageOpenContext
    }

}
