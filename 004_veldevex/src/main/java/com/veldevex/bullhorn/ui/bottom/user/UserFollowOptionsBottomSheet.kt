/*
 * Shows a bottom sheet of follow options (notifications, auto-download, unfollow) for the user
 * whose id arrives in the fragment arguments. The view model is built from that id and publishes
 * UI state, which render stores and uses to show or hide each option. Each click goes through one
 * wrapper that passes the stored user to a callback and dismisses the sheet based on the result.
 * Open the sheet through show, because userId must be in the arguments before the view model is
 * first used.
 */
package com.veldevex.bullhorn.ui.bottom.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetUserFollowOptionsBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class UserFollowOptionsBottomSheet : EdgeToEdgeBottomSheet() {

    /**
     * Read from the arguments on every access; the cast throws if the id is missing.
     */
    private val userId: String
        get() = arguments?.getString(KEY_USER_ID) as String
    private val viewModel: UserOptionsViewModel by viewModels { UserOptionsViewModel.Factory(userId) }
    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }
    private lateinit var binding: BhSheetUserFollowOptionsBinding
    /**
     * Set only by render once the state carries a user; the click wrapper reads it.
     */
    private var user: User? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetUserFollowOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            optionNotifications.setItemOnClickListener {
                userCallback.onToggleNotificationsPressed(it.id)
                // False keeps the sheet open so the toggle can be flipped again, while unfollow
                // returns true and closes it.
                false
            }
            optionAutoDownload.setItemOnClickListener {
                userCallback.onToggleAutoDownloadPressed(it.id)
                false
            }
            optionUnfollow.setItemOnClickListener {
                userCallback.onUnfollowPressed(it)
                true
            }
        }
        // Tied to the view lifecycle, so render stops once the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    // The action returns whether the sheet should be dismissed; without a loaded user it always is.
    private fun View.setItemOnClickListener(onClickAction: (User) -> Boolean) {
        setOnClickListener {
            val shouldDismiss = user?.let {
                onClickAction(it)
            } ?: true
            if (shouldDismiss)
                dismiss()
        }
    }

    private fun render(state: UserOptionsViewState) {
        // A state without a user leaves the current views and the stored user as they were.
        state.user?.let { user ->
            this.user = user
            with(binding) {
                // Example: for a followed user with notifications unsupported, unfollow is shown
                // and notifications is gone.
                optionUnfollow.setVisibleElseGone(user.isFollowed)

                optionNotifications.apply {
                    setVisibleElseGone(state.notificationsSupported && user.isFollowed)
                    setChecked(user.notificationsEnabled)
                }

                optionAutoDownload.apply {
                    setVisibleElseGone(state.autoDownloadsSupported && user.isFollowed)
                    setChecked(user.autoDownload)
                }
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, userId: String) {
            UserFollowOptionsBottomSheet().apply {
                // Arguments that are already set are kept; a new bundle with the id is made only
                // when there are none.
                arguments = (arguments ?: Bundle().apply {
                    putString(KEY_USER_ID, userId)
                })
            }.show(fragmentManager, TAG)
        }

        private const val TAG = "UserFollowOptionsBottomSheet"
        private const val KEY_USER_ID = "userId"
    }
}
