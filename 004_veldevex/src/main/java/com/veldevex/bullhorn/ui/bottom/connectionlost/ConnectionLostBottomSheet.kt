/*
 * Shows a connection-lost prompt in an edge-to-edge bottom sheet with two buttons. The positive
 * button passes RESULT_OPEN_DOWNLOADS = true under REQUEST_KEY to setResult and then closes the
 * sheet. The negative button only closes it, so a decline sends no result.
 */
package com.veldevex.bullhorn.ui.bottom.connectionlost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.databinding.BhSheetConnectionLostBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class ConnectionLostBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "ConnectionLostBottomSheet"
        const val REQUEST_KEY = "${TAG}_requestKey"
        const val RESULT_OPEN_DOWNLOADS = "RESULT_OPEN_DOWNLOADS"

        /**
         * Every call builds a new sheet and shows it under TAG, which callers can use to find it
         * in the fragment manager.
         */
        fun show(fragmentManager: FragmentManager) {
            ConnectionLostBottomSheet().show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: BhSheetConnectionLostBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetConnectionLostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dialogPositiveBtn.setOnClickListener {
            // The result is set before dismiss() so that it is in place while the sheet is still
            // attached.
            setResult(REQUEST_KEY, Bundle().apply { putBoolean(RESULT_OPEN_DOWNLOADS, true) })
            dismiss()
        }
        binding.dialogNegativeBtn.setOnClickListener { dismiss() }
    }
}
