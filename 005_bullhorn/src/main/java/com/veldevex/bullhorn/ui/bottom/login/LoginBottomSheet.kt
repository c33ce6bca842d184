/*
 * Shows a bottom sheet where the user types a name and logs in. The login button is enabled only
 * while the name field has non-blank text, and a text watcher re-checks this after each edit. A
 * click passes the current text to the view model. Its state stream swaps the form for a spinner
 * during Progress, and its event stream dismisses the sheet on success or shows a network-error
 * toast on failure.
 */
package com.veldevex.bullhorn.ui.bottom.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.ui.utils.openKeyboard
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseInvisible
import com.google.android.material.progressindicator.CircularProgressIndicator

class LoginBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "LoginBottomSheet"

        /**
         * Creates a fresh sheet on every call.
         */
        fun show(fragmentManager: FragmentManager) {
            LoginBottomSheet().show(fragmentManager, TAG)
        }
    }

    private val viewModel: LoginViewModel by viewModels { LoginViewModel.Factory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sheet_login, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the button's enabled state before any typing happens, so an empty field starts with
        // the button disabled.
        updateLoginBtn()
        val loginName = requireView().findViewById<AppCompatEditText>(R.id.login_name)
        // Focuses the name field and requests the keyboard as soon as the sheet's view exists.
        loginName.openKeyboard(this)
        loginName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on each edit, including deletions, so clearing the field disables the button
            // again.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginBtn()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<AppCompatTextView>(R.id.login_btn).setOnClickListener {
            // A null Editable becomes an empty string, so the view model always receives a
            // non-null name.
            viewModel.login(loginName.text?.toString().orEmpty())
        }
        viewModel.uiState.observe(viewLifecycleOwner) { ui ->
            val loginForm = requireView().findViewById<LinearLayout>(R.id.login_form)
            // The form and the spinner use opposite conditions on the same Progress test, so one
            // is visible while the other is hidden.
            loginForm.setVisibleElseInvisible(ui.status != LoginStatus.Progress)

            val loginProgress = requireView().findViewById<CircularProgressIndicator>(R.id.login_progress)
            loginProgress.setVisibleElseGone(ui.status == LoginStatus.Progress)
        }
        // Success closes the sheet, while failure keeps the form open so the user can edit the
        // name and retry.
        viewModel.viewEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is LoginUiEvent.OnSuccess -> dismiss()
                is LoginUiEvent.OnFailed -> ToastUtils.showMessage(requireActivity(), R.string.error_network)
            }
        }
    }

    /**
     * Finds both views on each call instead of caching them. It relies on the view existing, so it
     * must run only after onCreateView.
     */
    private fun updateLoginBtn() {
        val loginBtn = requireView().findViewById<AppCompatTextView>(R.id.login_btn)
        val loginName = requireView().findViewById<AppCompatEditText>(R.id.login_name)
        // isNullOrBlank treats whitespace-only text as empty. For example, "  " keeps the button
        // disabled, while " a" enables it.
        loginBtn.isEnabled = loginName.text.isNullOrBlank().not()
    }
}
