/*
 * Shows a user's profile as a paged screen with a header adapter and a post paging adapter, both
 * driven by a view model built from the user id and open context in the fragment's parcelable
 * params. Header actions reach the base class's retry and search methods through a callback
 * object. Post and user actions go to callbacks created lazily from the host activity. The options
 * menu item opens a bottom sheet for the same user.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import android.view.MenuItem
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.bottom.user.UserOptionsBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter.UserProfileHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter.UserProfilePagingAdapter
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams

class UserProfileFragment :
    DataPagingScreenFragment<UserProfileUi, UserProfileDataUi, UserProfileData, UserProfilePagingItem>() {

    /**
     * The factory reads params, so the arguments bundle must be set before the view model is first
     * accessed; viewModels creates it lazily on that first access.
     */
    override val viewModel: UserProfileViewModel by viewModels {
        UserProfileViewModel.Factory(params.userId, params.openContext)
    }

    override val fragmentConfig = FragmentConfig(
        titleRes = R.string.bh_user_profile_title,
        menuRes = R.menu.bh_menu_user_profile,
    )

    /**
     * Each method delegates to the inherited DataPagingScreenFragment behaviour, so the header
     * adapter never holds the fragment directly.
     */
    private val callback: UserProfileCallback = object : UserProfileCallback {
        override fun onRetry() {
            this@UserProfileFragment.retry()
        }

        override fun onStartSearch() {
            onSearchStarted()
        }

        override fun onSearchFinished() {
            this@UserProfileFragment.onSearchFinished()
        }

        override fun onSearchTextChanged(query: String) {
            this@UserProfileFragment.onSearchTextChanged(query)
        }
    }

    /**
     * Lazy, so the activity is looked up on first use rather than when the fragment is
     * constructed.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }
    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    override val headerAdapter: UserProfileHeaderAdapter by lazy {
        UserProfileHeaderAdapter(callback, userCallback)
    }
    override val pagingAdapter: UserProfilePagingAdapter by lazy {
        UserProfilePagingAdapter(postCallback)
    }

    /**
     * Re-read from the arguments under the key "params" on every access. If the bundle or the
     * value is missing, the cast to the non-null type throws.
     */
    private val params: UserProfileParams
        get() = arguments?.getParcelable<UserProfileParams>("params") as UserProfileParams

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_options -> UserOptionsBottomSheet.show(supportFragmentManager, params.userId)
        }
        // Returns true for every item, including ids other than action_options, so the selection
        // counts as handled.
        return true
    }
}
