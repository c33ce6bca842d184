/*
 * Base class for bottom sheets drawn edge to edge. The dialog is built with a fixed style, the
 * content is padded by the bottom inset, and under TalkBack a swipe button closes the sheet.
 * Subclasses hand results to the host activity and close.
 */
package com.veldevex.bullhorn.ui.bottom

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.utils.AccessibilityUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class EdgeToEdgeBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.BHEdgeToEdgeBottomSheetDialog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.handleInsets { v, insets ->
            v.setPadding(0, 0, 0, insets.bottom)
        }
        // Only with TalkBack on, the layout must contain swipe_btn, because a missing view gives
        // null and the call throws.
        if (AccessibilityUtils.isTalkBackEnabled(requireContext())) {
            view.findViewById<View>(R.id.swipe_btn).setOnClickListener { dismiss() }
        }
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    protected fun requireBaseActivity(): BaseActivity = requireActivity() as BaseActivity

    protected fun setResult(requestKey: String, result: Bundle) {
        // The result is posted before dismiss(), so listeners receive it while the sheet is still
        // attached.
        requireBaseActivity().setFragmentResult(requestKey, result)
        dismiss()
    }
}
