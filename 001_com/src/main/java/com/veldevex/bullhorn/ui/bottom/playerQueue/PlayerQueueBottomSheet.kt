/*
 * Edge-to-edge bottom sheet that only inflates the SheetPlayerQueueBinding layout and attaches no
 * listeners or data. It is opened through the companion's show under a fixed tag.
 */
package com.veldevex.bullhorn.ui.bottom.playerQueue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.databinding.SheetPlayerQueueBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class PlayerQueueBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: SheetPlayerQueueBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetPlayerQueueBinding.inflate(inflater)

        return binding.root
    }

    companion object {
        private const val TAG = "PlayerQueueBottomSheet"

        /**
         * Inset padding comes from EdgeToEdgeBottomSheet.onViewCreated, which runs after
         * onCreateView returns the root.
         */
        fun show(fragmentManager: FragmentManager) {
            PlayerQueueBottomSheet().show(fragmentManager, TAG)
        }
    }
}
