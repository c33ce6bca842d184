/*
 * Base class for bottom sheets that lay out edge to edge. onCreateDialog builds a
 * BottomSheetDialog with the EdgeToEdgeBottomSheetDialog style and, after its own onCreate, stops
 * the window from fitting system windows. onViewCreated then pads the sheet's root view so its
 * content clears the bottom inset.
 */
package com.veldevex.bullhorn.ui.bottom

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class EdgeToEdgeBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), R.style.EdgeToEdgeBottomSheetDialog) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // Let the sheet draw behind the system bars
                window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the bottom padding is replaced by the inset's bottom value, so padding set in a
        // subclass layout survives on the other three sides but is overwritten at the bottom.
        view.handleInsets { v, insets ->
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom)
        }
    }
}
