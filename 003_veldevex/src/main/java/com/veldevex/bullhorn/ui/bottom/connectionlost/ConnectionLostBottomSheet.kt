/*
 * Bottom sheet shown when the connection is lost, offering to open the downloads screen or just
 * close. The companion show creates a fresh instance under a fixed tag. The binding is assigned in
 * onCreateView and used in onViewCreated, so the buttons are wired only after inflation.
 */
package com.veldevex.bullhorn.ui.bottom.connectionlost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.databinding.SheetConnectionLostBinding
import com.veldevex.bullhorn.ui.activity.DownloadsActivity
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class ConnectionLostBottomSheet : EdgeToEdgeBottomSheet() {

    /**
     * lateinit: reading it before onCreateView assigns it throws.
     */
    private lateinit var binding: SheetConnectionLostBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = SheetConnectionLostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dialogPositiveBtn.setOnClickListener {
            // The activity starts before dismiss, while the fragment is still attached, because
            // requireContext throws once it is detached.
            DownloadsActivity.start(requireContext())
            dismiss()
        }
        binding.dialogNegativeBtn.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val TAG = "ConnectionLostBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            ConnectionLostBottomSheet().show(fragmentManager, TAG)
        }
    }

}
