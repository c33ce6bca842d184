/*
 * Shows a full-screen progress overlay that the user cannot cancel, with an option to turn off its
 * background. The companion show() builds the fragment, stores the dim flag in its arguments and
 * shows it under TAG. onCreateDialog then makes the window full-screen, transparent and
 * non-cancelable, and onCreateView inflates the binding. onViewCreated reads that binding to clear
 * the root background when dimming is off and to pad for system insets.
 */
package com.veldevex.bullhorn.ui.base

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhDialogProgressBinding
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.setFullscreen
import com.veldevex.bullhorn.ui.utils.setTransparentBackground

class ProgressDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "ProgressDialogFragment"
        private const val KEY_DIM = "dim"

        fun show(fragmentManager: FragmentManager, dim: Boolean = true): ProgressDialogFragment {
            return ProgressDialogFragment()
                .apply {
                    // A freshly constructed fragment has no arguments, so this branch always runs
                    // and the flag is stored before show().
                    if (arguments == null) {
                        val bundle = Bundle()
                        bundle.putBoolean(KEY_DIM, dim)
                        arguments = bundle
                    }
                }
                .also {
                    it.show(fragmentManager, TAG)
                }
        }
    }

    private lateinit var binding: BhDialogProgressBinding

    /**
     * Arguments are kept across recreation, so the flag survives; if they are missing it falls
     * back to true, the same as show()'s default.
     */
    private val dimEnabled: Boolean get() = arguments?.getBoolean(KEY_DIM) ?: true

    override fun getTheme() = R.style.BHFullscreenDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setFullscreen()
            window?.setTransparentBackground()
            // Cancelable is set on the fragment, so back presses and outside touches do not close
            // it, and callers must dismiss the returned instance.
            this@ProgressDialogFragment.setCancelable(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhDialogProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!dimEnabled) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
        // Horizontal padding is kept and only top and bottom take the insets, so a 24px status bar
        // and a 48px navigation bar give top 24 and bottom 48.
        binding.root.handleInsets { v, insets ->
            v.setPadding(view.paddingLeft, insets.top, view.paddingRight, insets.bottom)
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
