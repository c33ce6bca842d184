/*
 * Lets the user pick one string from a list shown in a bottom sheet. show() stores the choices and
 * the current selection in the fragment arguments, which the fragment manager keeps when it
 * re-creates the sheet. The values and selectedValue getters read these back, and onViewCreated
 * hands them to DropDownItemsAdapter. A tap reaches callback, which passes the chosen string under
 * KEY_RESULT_VALUE with REQUEST_KEY to setResult and closes the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.dropdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.databinding.BhSheetDropDownBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class DropDownBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "DropDownBottomSheet"
        const val REQUEST_KEY = "${TAG}_requestKey"
        const val KEY_VALUES = "values"
        const val KEY_SELECTED_VALUE = "selected_value"
        const val KEY_RESULT_VALUE = "result_value"

        fun show(fragmentManager: FragmentManager, values: Array<String>, selectedValue: String?) {
            DropDownBottomSheet().apply {
                // Existing arguments are kept; otherwise the values and selection are stored
                arguments = arguments ?: Bundle().apply {
                    putStringArray(KEY_VALUES, values)
                    putString(KEY_SELECTED_VALUE, selectedValue)
                }
            }.show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: BhSheetDropDownBinding

    /**
     * These are getters, not stored fields: each access reads the arguments again and yields null
     * if the key is absent.
     */
    private val values get() = arguments?.getStringArray(KEY_VALUES)
    private val selectedValue get() = arguments?.getString(KEY_SELECTED_VALUE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetDropDownBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.valuesList.run {
            // values!! throws if the sheet was built without KEY_VALUES, as happens when show() is
            // not used. A null selectedValue leaves every row unselected.
            adapter = DropDownItemsAdapter(values!!.toList(), selectedValue, callback)
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * This is set when the fragment is constructed, so it is ready by the time onViewCreated
     * passes it on, even though it is declared below.
     */
    private val callback = object : DropDownItemsAdapter.Callback {
        override fun onItemPressed(value: String) {
            setResult(REQUEST_KEY, Bundle().apply { putString(KEY_RESULT_VALUE, value) })
            dismiss()
        }
    }
}
