/*
 * Shows a login prompt in a bottom sheet. Its positive button asks the configured listener to
 * start login and then closes the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.databinding.BhSheetLoginBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class LoginBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "LoginBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            LoginBottomSheet().show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: BhSheetLoginBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetLoginBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is looked up from ConfigurationProvider at tap time. If it is null, no
        // login starts, but the sheet still closes. requireActivity succeeds here because clicks
        // only arrive while the sheet is attached.
        binding.dialogPositiveBtn.setOnClickListener {
            (ConfigurationProvider.get().listener)?.onLoginRequired(requireActivity())
            dismiss()
        }
    }
}
