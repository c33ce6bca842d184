/*
 * Shows a bottom sheet with a single logout option. Tapping it closes the sheet and then passes
 * the current activity to the listener held by ConfigurationProvider. If no listener is set, the
 * tap only closes the sheet. Callers open the sheet through the companion show.
 */
package com.veldevex.bullhorn.ui.bottom.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.databinding.BhSheetLogoutBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class LogoutBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: BhSheetLogoutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhSheetLogoutBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.optionLogout.setOnClickListener {
            dismiss()
            // The activity is read inside the click handler while the fragment is still attached.
            // The safe call skips logout when no listener is configured.
            ConfigurationProvider.get().listener?.onLogoutRequired(requireActivity())
        }
    }

    companion object {
        private const val TAG = "LogoutBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            // Each call builds a new sheet, and TAG lets the FragmentManager look it up later.
            LogoutBottomSheet().show(fragmentManager, TAG)
        }
    }
}
