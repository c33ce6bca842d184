/*
 * Shows one user's profile as a header above a paged list of posts, on top of
 * DataPagingScreenFragment. newInstance stores the user id and name in the arguments, and the id
 * is read back when the view model is built. Actions from both adapters go through one shared
 * callback: retry and search events are forwarded to the base fragment, and websites open through
 * ShareUtils. Post and user callbacks are created lazily from the host activity. This means the
 * adapters must first be used only while the fragment is attached.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.domain.userprofile.model.UserProfileData
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.fragment.userprofile.adapter.UserProfileHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.userprofile.adapter.UserProfilePagingAdapter
import com.veldevex.bullhorn.ui.utils.ShareUtils

class UserProfileFragment :
    DataPagingScreenFragment<UserProfileUi, UserProfileDataUi, UserProfileData, UserProfilePagingItem>() {

    /**
     * Needs the argument that newInstance sets; the cast to String throws if that argument is
     * absent.
     */
    private val userId: String
        get() = arguments?.getString(EXTRA_USER_ID) as String

    private val userName: String
        get() = arguments?.getString(EXTRA_USER_NAME) as String

    /**
     * The factory reads userId only when the view model is first created, so the arguments must
     * already be set by then.
     */
    override val viewModel: UserProfileViewModel by viewModels {
        UserProfileViewModel.Factory(userId)
    }

    /**
     * One instance serves both adapters, so header and post rows reach the same retry and search
     * handling.
     */
    private val callback: UserProfileCallback = object : UserProfileCallback {
        override fun onRetry() {
            this@UserProfileFragment.retry()
        }

        override fun onOpenWebsite(url: String) {
            ShareUtils.openWebLink(requireContext(), url)
        }

        override fun onStartSearch() {
            this@UserProfileFragment.onSearchStarted()
        }

        override fun onSearchFinished() {
            this@UserProfileFragment.onSearchFinished()
        }

        override fun onSearchTextChanged(query: String) {
            this@UserProfileFragment.onSearchTextChanged(query)
        }
    }

    /**
     * Lazy because requireActivity throws until the fragment is attached; the first access must
     * come after attachment.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity())
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireActivity())
    }

    /**
     * Adapters
     */

    override val headerAdapter: UserProfileHeaderAdapter by lazy {
        UserProfileHeaderAdapter(callback, userCallback)
    }

    /**
     * The header and paging adapters share the same screen callback but get different item
     * callbacks.
     */
    override val pagingAdapter: UserProfilePagingAdapter by lazy {
        UserProfilePagingAdapter(callback, postCallback)
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_USER_NAME = "userName"

        /**
         * Fills the two arguments that userId and userName read; a fragment built any other way
         * lacks them.
         */
        fun newInstance(userId: String, userName: String): UserProfileFragment {
            return UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_USER_ID, userId)
                    putString(EXTRA_USER_NAME, userName)
                }
            }
        }
    }
}
