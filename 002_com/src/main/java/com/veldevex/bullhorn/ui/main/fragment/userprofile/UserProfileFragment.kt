/*
 * Shows one user's profile as a paging screen, with a header adapter for the profile and a paging
 * adapter for posts. The view model is keyed by the user id and open context read from the
 * fragment's "params" argument. An anonymous callback passes header actions to the base fragment's
 * retry, search and link methods. The options menu item opens a bottom sheet for the same user.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import android.view.MenuItem
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.bottom.user.UserOptionsBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataPagingScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter.UserProfileHeaderAdapter
import com.veldevex.bullhorn.ui.main.fragment.userprofile.adapter.UserProfilePagingAdapter
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import com.veldevex.bullhorn.ui.model.Link

class UserProfileFragment :
    DataPagingScreenFragment<UserProfileUi, UserProfileDataUi, UserProfileData, UserProfilePagingItem>() {

    /**
     * The factory lambda reads params only when the view model is first created, so the arguments
     * must already hold "params" by then.
     */
    override val viewModel: UserProfileViewModel by viewModels {
        UserProfileViewModel.Factory(
            params.userId,
            params.openContext
        )
    }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_user_profile_title,
        menuResId = R.menu.bh_menu_user_profile,
    )

    private val callback = object : UserProfileCallback {
        override fun onRetry() {
            retry()
        }

        override fun onStartSearch() {
            onSearchStarted()
        }

        override fun onSearchFinished() {
            // The this@UserProfileFragment qualifier is needed here: without it, the call would
            // resolve to this callback's own method and recurse.
            this@UserProfileFragment.onSearchFinished()
        }

        override fun onSearchTextChanged(query: String) {
            this@UserProfileFragment.onSearchTextChanged(query)
        }

        override fun onLinkPressed(link: Link) {
            openLink(link)
        }
    }

    /**
     * The callbacks are lazy because requireBaseActivity needs an attached fragment, so they are
     * built on first use by the adapters.
     */
    private val postCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }
    private val userCallback by lazy {
        UserCallbackFactory.create(requireBaseActivity())
    }

    override val headerAdapter: UserProfileHeaderAdapter by lazy { UserProfileHeaderAdapter(callback, userCallback) }
    override val pagingAdapter: UserProfilePagingAdapter by lazy { UserProfilePagingAdapter(postCallback) }

    /**
     * The arguments are read again on every access, and the cast throws if "params" is absent.
     */
    private val params: UserProfileParams
        get() = arguments?.getParcelable<UserProfileParams>("params") as UserProfileParams

    /**
     * The method returns true for every item, even unmatched ones, so each menu selection counts
     * as handled here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_options -> {
                UserOptionsBottomSheet.show(this.supportFragmentManager, params.userId)
            }
        }

        return true
    }
}
