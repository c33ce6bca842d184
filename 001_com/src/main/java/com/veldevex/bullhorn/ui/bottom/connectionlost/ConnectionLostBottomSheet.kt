/*
 * Edge-to-edge bottom sheet with two buttons. The positive button swaps a new DownloadsFragment
 * into the hosting activity through the replace helper and then closes the sheet. The negative
 * button only closes it. Callers open it through the companion's show, which adds it to the given
 * FragmentManager under a fixed tag.
 */
package com.veldevex.bullhorn.ui.bottom.connectionlost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.databinding.SheetConnectionLostBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.fragment.downloads.DownloadsFragment
import com.veldevex.bullhorn.ui.utils.replace

class ConnectionLostBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: SheetConnectionLostBinding

    /**
     * The binding is rebuilt on each view creation, and both click listeners are attached before
     * the root is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetConnectionLostBinding.inflate(inflater)

        binding.dialogPositiveBtn.setOnClickListener {
            DownloadsFragment.newInstance().replace(requireActivity())
            dismiss()
        }

        binding.dialogNegativeBtn.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    companion object {
        private const val TAG = "ConnectionLostBottomSheet"

        /**
         * Each call creates and shows a new sheet, and nothing here checks whether one is already
         * shown under TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            ConnectionLostBottomSheet().show(fragmentManager, TAG)
        }
    }
}
