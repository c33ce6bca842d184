/*
 * Shows a bottom sheet of actions for one user, whose ID travels in the fragment arguments. The
 * view model is built from that ID and publishes view states. Each state with a non-null user is
 * cached in a field. An option click passes the cached user to the activity-backed callback and
 * closes the sheet. Until a user has arrived, a click only dismisses the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.SheetUserOptionsBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory

class UserOptionsBottomSheet : EdgeToEdgeBottomSheet() {

  companion object {

    private const val TAG = "UserOptionsBottomSheet"

    private const val KEY_USER_ID = "userId"

    /**
     * Creates new instance of [UserOptionsBottomSheet] and displays it.
     *
     * @param fragmentManager  [FragmentManager] to use for creating of [UserOptionsBottomSheet].
     * @param userId           ID of the [User] for which to show the options.
     */
    fun show(fragmentManager: FragmentManager, userId: String) =
      UserOptionsBottomSheet()
        .apply {
          // A freshly constructed fragment has no arguments, so a new bundle carrying the ID is
          // attached; existing arguments are left as they are.
          this.arguments = this.arguments
            ?: Bundle().apply {
              putString(KEY_USER_ID, userId)
            }
        }
        .show(fragmentManager, TAG)
  }

  private lateinit var binding: SheetUserOptionsBinding

  /**
   * The delegate creates the view model on first access, so userId is read from the arguments only
   * at that point.
   */
  private val viewModel: UserOptionsViewModel by viewModels {
    UserOptionsViewModel.Factory(userId = userId)
  }

  /**
   * This assumes the sheet was created through show: a missing key returns null, and the cast to a
   * non-null String then fails.
   */
  private val userId: String
    get() = arguments?.getString(KEY_USER_ID) as String

  private val userCallback: UserCallback by lazy {
    // This is lazy so the activity is resolved only after attachment; the host must be an
    // AppCompatActivity or the cast throws.
    UserCallbackFactory.create(activity = activity as AppCompatActivity)
  }

  private var user: User? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = SheetUserOptionsBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setItemOnClickListener(binding.optionShare) { user ->
      userCallback.onSharePressed(user)
      true
    }
    setItemOnClickListener(binding.optionReport) { user ->
      userCallback.onUserReportPressed(user)
      true
    }

    // Observe ViewModel state changes.
    viewModel.uiState.observe(viewLifecycleOwner, ::render)
  }

  private fun setItemOnClickListener(view: View, action: (User) -> Boolean) {
    view.setOnClickListener {
      // Null user: the let is skipped, the result is true, and the sheet is dismissed without
      // calling action. If action returns false, the sheet stays open.
      val isRequestDismiss = user?.let(action) ?: true
      if (isRequestDismiss) {
        dismiss()
      }
    }
  }

  private fun render(state: UserOptionsViewState) {
    // A state without a user leaves the last cached user in place.
    state.user?.let {
      user = it
    }
  }

}
