/*
 * Base bottom sheet that lays out edge to edge. It builds its dialog with a custom theme and hides
 * the system bars in landscape. Once the view exists, it pads and widens the sheet against bar and
 * cutout insets, and after the first layout it caps the sheet height below the top bar. Subclasses
 * send results through the host activity, and sending a result also dismisses the sheet.
 */
package com.veldevex.bullhorn.ui.bottom

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.hideSystemBars
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.utils.AccessibilityUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class EdgeToEdgeBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(
            requireContext(),
            R.style.BHEdgeToEdgeBottomSheetDialog,
        )
    }

    override fun onStart() {
        super.onStart()
        if (isLandscape()) {
            dialog?.window?.hideSystemBars()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val horizontalExtra = resources.getDimensionPixelSize(R.dimen.bh_bottom_sheet_hor_margin)
        view.handleInsetsAndCutout { rootView, insets, cutoutInsets ->
            val left = maxOf(insets.left, cutoutInsets.left) + horizontalExtra
            val right = maxOf(insets.right, cutoutInsets.right) + horizontalExtra
            applyWindowBottomInset(rootView, insets.bottom)
            // Horizontal insets go on the sheet container as margins
            val container = rootView.parent as? View
            container?.let { parentView ->
                (parentView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.leftMargin = left
                    lp.rightMargin = right
                    parentView.layoutParams = lp
                }
            }
        }

        // Keep the sheet below the top system bar
        val applyMaxHeight = {
            val insets = ViewCompat.getRootWindowInsets(view)
                ?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val topInset = insets?.top ?: 0
            (dialog as? BottomSheetDialog)?.behavior?.apply {
                // Insets are read while ignoring visibility, so the cap stays the same when the
                // bars are hidden in landscape. For example, a 2000 px screen with a 100 px top
                // inset gives maxHeight 1900.
                maxHeight = resources.displayMetrics.heightPixels - topInset
                if (isLandscape()) {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
        }
        // If layout has already finished, the cap applies at once; otherwise it waits for the next
        // layout pass.
        if (view.isLaidOut && !view.isLayoutRequested) {
            applyMaxHeight()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
                ) {
                    // The listener removes itself first so the cap runs only once, not on every
                    // later layout.
                    v.removeOnLayoutChangeListener(this)
                    applyMaxHeight()
                }
            })
        }

        if (AccessibilityUtils.isTalkBackEnabled(requireContext())) {
            // The result is not null-checked, so with TalkBack on, every subclass layout must
            // contain swipe_btn.
            view.findViewById<View>(R.id.swipe_btn).setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Subclasses override this to place the bottom inset elsewhere. The default replaces all
     * padding, setting left, top and right to zero.
     */
    protected open fun applyWindowBottomInset(rootView: View, bottomInset: Int) {
        rootView.setPadding(0, 0, 0, bottomInset)
    }

    protected fun requireBaseActivity(): BaseActivity {
        return requireActivity() as BaseActivity
    }

    /**
     * The result goes through the activity rather than this fragment's own manager, then the sheet
     * closes.
     */
    protected fun setResult(requestKey: String, result: Bundle) {
        requireBaseActivity().setFragmentResult(requestKey, result)
        dismiss()
    }
}
