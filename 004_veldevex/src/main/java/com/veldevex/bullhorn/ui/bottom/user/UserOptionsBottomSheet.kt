/*
 * Shows a bottom sheet with share and report options for one user, whose id travels in the
 * fragment arguments. show() puts the id into a new Bundle, and the view model reads it back
 * through getUserId() when the sheet first touches viewModel. Each emitted state passes through
 * render(), which caches its user. Both option views use setItemOnClickListener, which passes the
 * cached user to the UserCallback and dismisses the sheet when the callback returns true, or
 * dismisses at once if no user has arrived yet.
 */
package com.veldevex.bullhorn.ui.bottom.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetUserOptionsBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory

class UserOptionsBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: BhSheetUserOptionsBinding

    /**
     * The factory reads the id from arguments, so these must be set before the view model is first
     * used.
     */
    private val viewModel: UserOptionsViewModel by viewModels { UserOptionsViewModel.Factory(getUserId()) }

    private var user: User? = null

    /**
     * Built lazily, so requireBaseActivity() runs on the first click, while the sheet is attached.
     */
    private val userCallback: UserCallback by lazy { UserCallbackFactory.create(requireBaseActivity()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetUserOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.optionShare.setItemOnClickListener {
            userCallback.onSharePressed(it)
            // Returning true closes the sheet once the callback has run.
            true
        }
        binding.optionReport.setItemOnClickListener {
            userCallback.onUserReportPressed(it)
            true
        }

        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    /**
     * If the id key is missing, the cast throws instead of returning null.
     */
    private fun getUserId(): String = arguments?.getString(KEY_USER_ID) as String

    // The listener returns whether the sheet should be dismissed; without a user it is always dismissed.
    private fun View.setItemOnClickListener(listener: (User) -> Boolean) {
        setOnClickListener {
            user?.let {
                if (listener(it)) {
                    dismiss()
                }
            } ?: dismiss()
        }
    }

    private fun render(state: UserOptionsViewState) {
        // A state with a null user leaves the previously cached user in place.
        state.user?.let { user = it }
    }

    companion object {

        private const val TAG = "UserOptionsBottomSheet"
        private const val KEY_USER_ID = "userId"

        fun show(fragmentManager: FragmentManager, userId: String) {
            UserOptionsBottomSheet().apply {
                // A fresh instance has null arguments, so a new Bundle holding the id is created.
                arguments = arguments ?: Bundle().also { it.putString(KEY_USER_ID, userId) }
            }.show(fragmentManager, TAG)
        }
    }
}
