/*
 * Shows a bottom sheet that asks the user to confirm an account reset and reflects the reset's
 * progress and outcome. A click on the reset button calls the view model. The view model's state
 * stream swaps the form for a spinner while the status is Progress. Its event stream closes the
 * sheet on success or shows a network-error toast on failure.
 */
package com.veldevex.bullhorn.ui.bottom.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.bottom.reset.AccountResetStatus
import com.veldevex.bullhorn.ui.bottom.reset.AccountResetUiEvent
import com.veldevex.bullhorn.ui.bottom.reset.AccountResetViewModel
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseInvisible
import com.google.android.material.progressindicator.CircularProgressIndicator

class AccountResetBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "AccountResetBottomSheet"

        /**
         * Creates a new sheet on each call and tags the transaction with TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            AccountResetBottomSheet().show(fragmentManager, TAG)
        }
    }

    /**
     * Scoped to this fragment through the Factory, so the view model lives as long as the sheet.
     */
    private val viewModel: AccountResetViewModel by viewModels { AccountResetViewModel.Factory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sheet_reset, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click only asks the view model to start; all visible changes arrive through the two
        // observers below.
        requireView().findViewById<AppCompatTextView>(R.id.reset_btn)!!.setOnClickListener {
            viewModel.resetAccount()
        }
        // Observing with viewLifecycleOwner ties the subscription to the sheet's view, so
        // callbacks stop once the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { ui ->
            val resetForm = requireView().findViewById<LinearLayout>(R.id.reset_form)!!
            // The form and the spinner use opposite conditions on the same Progress test, so one
            // is visible while the other is hidden.
            resetForm.setVisibleElseInvisible(ui.status != AccountResetStatus.Progress)

            val resetProgress = requireView().findViewById<CircularProgressIndicator>(R.id.reset_progress)!!
            resetProgress.setVisibleElseGone(ui.status == AccountResetStatus.Progress)
        }
        // Success closes the sheet itself, while failure leaves the form up so the user can try
        // again.
        viewModel.viewEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is AccountResetUiEvent.OnSuccess -> dismiss()
                is AccountResetUiEvent.OnFailed -> ToastUtils.showMessage(requireActivity(), R.string.error_network)
            }
        }
    }
}
