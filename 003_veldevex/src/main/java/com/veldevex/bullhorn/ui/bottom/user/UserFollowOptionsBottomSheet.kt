/*
 * Bottom sheet offering follow-related actions for one user, whose id travels in the fragment
 * arguments. show builds the sheet and stores the id. The view model is built from that id, and
 * its uiState drives render, which caches the latest user and sets each option's visibility and
 * checked state. Clicks pass the cached user to a callback created from the host activity.
 */
package com.veldevex.bullhorn.ui.bottom.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.SheetUserFollowOptionsBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class UserFollowOptionsBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "UserFollowOptionsBottomSheet"
        private const val KEY_USER_ID = "userId"

        fun show(fragmentManager: FragmentManager, userId: String) {
            UserFollowOptionsBottomSheet()
                .also {
                    // A new instance has no arguments, so this always creates a Bundle holding the
                    // id.
                    it.arguments = it.arguments ?: Bundle().apply {
                        putString(KEY_USER_ID, userId)
                    }
                }
                .show(fragmentManager, TAG)
        }
    }

    /**
     * Throws if the sheet was not created through show, since the id only comes from the
     * arguments.
     */
    private val userId: String get() = arguments?.getString(KEY_USER_ID)!!

    /**
     * The factory reads userId on first access, in onViewCreated, after the arguments are
     * attached.
     */
    private val viewModel: UserOptionsViewModel by viewModels { UserOptionsViewModel.Factory(userId) }

    /**
     * The host activity must be an AppCompatActivity, or this cast fails.
     */
    private val usersCallback: UserCallback by lazy { UserCallbackFactory.create(activity as AppCompatActivity) }

    /**
     * Latest user from render; it stays null until a state carrying a user arrives.
     */
    private var user: User? = null

    private lateinit var binding: SheetUserFollowOptionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SheetUserFollowOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // The toggles return false so the sheet stays open; unfollow returns true and closes
            // it.
            optionNotifications.setItemOnClickListener {
                usersCallback.onToggleNotificationsPressed(it.id)
                false
            }
            optionAutoDownload.setItemOnClickListener {
                usersCallback.onToggleAutoDownloadPressed(it.id)
                false
            }
            optionUnfollow.setItemOnClickListener {
                usersCallback.onUnfollowPressed(it)
                true
            }
        }
        viewModel.uiState.observe(viewLifecycleOwner, ::render)
    }

    // The action returns whether the sheet should be dismissed afterwards
    private fun View.setItemOnClickListener(action: (User) -> Boolean) {
        setOnClickListener {
            // With no user cached, the action is skipped and the result defaults to true, so the
            // sheet is dismissed.
            val dismiss = user?.let { action(it) } ?: true
            if (dismiss) dismiss()
        }
    }

    private fun render(state: UserOptionsViewState) {
        // States without a user return early, which keeps the last user and the current view
        // settings.
        user = state.user ?: return
        binding.apply {
            user?.let { user ->
                optionUnfollow.setVisibleElseGone(user.isFollowed)
                // Both conditions must hold: a followed user with notificationsSupported false
                // gives false here.
                optionNotifications.setVisibleElseGone(state.notificationsSupported && user.isFollowed)
                optionNotifications.setChecked(user.notificationsEnabled)
                optionAutoDownload.setVisibleElseGone(state.autoDownloadsSupported && user.isFollowed)
                optionAutoDownload.setChecked(user.autoDownload)
            }
        }
    }
}
