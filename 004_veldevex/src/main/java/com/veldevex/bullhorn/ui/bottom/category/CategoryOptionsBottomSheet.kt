/*
 * Shows a bottom sheet with share and report options for one category, whose id comes from the
 * fragment arguments. The id is passed to the view model factory. Once the view exists, the sheet
 * observes the view model's state, and render keeps the latest category it receives. Each option
 * click hands that category to a callback built from the hosting activity, then dismisses the
 * sheet.
 */
package com.veldevex.bullhorn.ui.bottom.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetCategoryOptionsBinding
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.CategoryCallback
import com.veldevex.bullhorn.ui.callback.CategoryCallbackFactory

class CategoryOptionsBottomSheet : EdgeToEdgeBottomSheet() {
    private lateinit var binding: BhSheetCategoryOptionsBinding
    /**
     * Read on every access, and throws if the arguments lack the key, so the sheet must be created
     * through show.
     */
    private val categoryId get() = arguments?.getString(KEY_CATEGORY_ID)!!
    private val viewModel by viewModels<CategoryOptionsViewModel> {
        CategoryOptionsViewModel.Factory(categoryId)
    }

    /**
     * Built on first click, so the activity lookup happens then rather than at construction.
     */
    private val categoryCallback: CategoryCallback by lazy { CategoryCallbackFactory.create(requireBaseActivity()) }

    /**
     * Stays null until the observed state first delivers a category.
     */
    private var category: UserCategory? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BhSheetCategoryOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.optionShare.setItemOnClickListener { category ->
            categoryCallback.onSharePressed(category)
            true
        }

        binding.optionReport.setItemOnClickListener { category ->
            categoryCallback.onReportPressed(category)
            true
        }

        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    // Without a loaded category the sheet is simply dismissed
    private fun View.setItemOnClickListener(action: (UserCategory) -> Boolean) {
        setOnClickListener {
            // If the action returns false, the sheet stays open; both actions here return true, so
            // a click with a loaded category always dismisses.
            if (category?.let { action(it) } ?: true) {
                dismiss()
            }
        }
    }

    private fun render(state: CategoryOptionsViewState) {
        // A later state with a null category leaves the cached one in place.
        state.category?.let { category = it }
    }

    companion object {
        private const val TAG = "CategoryOptionsBottomSheet"
        private const val KEY_CATEGORY_ID = "categoryId"

        fun show(fragmentManager: FragmentManager, categoryId: String) {
            CategoryOptionsBottomSheet().apply {
                arguments = arguments ?: Bundle().apply {
                    putString(KEY_CATEGORY_ID, categoryId)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
