/*
 * Shows a full-screen progress overlay that the user cannot dismiss. The companion show() creates
 * the fragment, stores the dim flag in its arguments and attaches it under TAG. onCreateDialog
 * makes the window full screen with a transparent background and blocks cancelling. onCreateView
 * inflates the layout, and onViewCreated reads the flag back to decide whether the root keeps its
 * background, then pads the root by the insets.
 */
package com.veldevex.bullhorn.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.DialogProgressBinding
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.setFullscreen
import com.veldevex.bullhorn.ui.utils.setTransparentBackground

class ProgressDialogFragment: DialogFragment() {

    companion object {
        const val TAG = "ProgressDialogFragment"
        private const val KEY_DIM = "dim"

        fun show(fragmentManager: FragmentManager, dim: Boolean = true): ProgressDialogFragment {
            val dialog = ProgressDialogFragment().apply {
                // Existing arguments are kept as they are; a new bundle carries the dim flag
                arguments = arguments ?: Bundle().apply { putBoolean(KEY_DIM, dim) }
            }
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }

    private lateinit var binding: DialogProgressBinding

    /**
     * Defaults to true only when arguments are null; if a bundle exists without the dim key,
     * Bundle.getBoolean returns false.
     */
    private val dimEnabled: Boolean
        get() = arguments?.getBoolean(KEY_DIM) ?: true

    override fun getTheme(): Int = R.style.BHFullscreenDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setFullscreen()
        dialog.window?.setTransparentBackground()
        // Back presses and outside touches no longer close the dialog, so it stays until code
        // dismisses it.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With dim off, the root's own background is replaced by a transparent colour, so the
        // screen underneath shows through unchanged.
        if (!dimEnabled) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
        // Left and right padding keep the view's existing values, while top and bottom take the
        // inset sizes, so the content clears the top and bottom edges.
        binding.root.handleInsets { v, insets ->
            v.updatePadding(
                left = view.paddingLeft,
                top = insets.top,
                right = view.paddingRight,
                bottom = insets.bottom
            )
        }
        super.onViewCreated(view, savedInstanceState)
    }

}
