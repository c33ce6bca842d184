/*
 * Bottom sheet showing a caller-supplied message, with a button that hands login to the
 * application object from ServiceLocator. show puts the message in the fragment's arguments Bundle
 * before displaying the sheet, so the message survives fragment recreation. onViewCreated reads it
 * back into the text view and wires both buttons.
 */
package com.veldevex.bullhorn.ui.bottom.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevex.bullhorn.databinding.SheetLoginBinding
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class LoginBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: SheetLoginBinding

    private val message: String
        get() = arguments?.getString(KEY_MESSAGE) as String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SheetLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dlgLoginMessage.text = message
        binding.dlgLoginBtnPositive.setOnClickListener {
            // Delegates the login flow to the application, then closes the sheet.
            ServiceLocator.application.onLoginRequired(requireContext())
            dismiss()
        }
        binding.dlgLoginBtnNegative.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val TAG = "LoginBottomSheet"
        private const val KEY_MESSAGE = "message"

        fun show(fragmentManager: FragmentManager, message: String) {
            LoginBottomSheet().apply {
                // A newly constructed fragment has null arguments, so this branch always creates
                // the Bundle that holds the message.
                arguments = arguments ?: Bundle().apply {
                    putString(KEY_MESSAGE, message)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
