/*
 * Shows downloaded posts in a list with sticky headers, redrawn from each state the view model's
 * uiState emits. The adapter reports tab switches through its callback. Each real switch is passed
 * to the view model and the menu is rebuilt. The remove-all menu action asks for confirmation in a
 * dialog, then removes the downloads in the category that matches the current tab.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentDownloadsBinding
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.utils.recycler.sticky.StickyHeaderItemDecoration
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class DownloadsFragment : BaseMainFragment() {

    private lateinit var binding: BhFragmentDownloadsBinding
    private val viewModel: DownloadsViewModel by viewModels { DownloadsViewModel.Factory }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_downloads,
        menuResId = R.menu.bh_menu_downloads
    )

    private lateinit var downloadsAdapter: DownloadsAdapter

    /**
     * Built on first use, not at construction, so the activity is looked up only when
     * onViewCreated creates the adapter.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }
    private val callback = object : DownloadsAdapter.Callback {
        override fun onTabChanged(index: Int) {
            updateCurrentTab(index)
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // With attachToParent set to true, the inflated layout is added to the container right
        // away.
        binding = BhFragmentDownloadsBinding.inflate(layoutInflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        downloadsAdapter = DownloadsAdapter(callback, postCallback)
        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = downloadsAdapter
            // The first lambda marks header positions. The second builds a new header view for a
            // position by creating and binding a holder for it outside the normal recycling, and
            // hands that view to the decoration.
            addItemDecoration(
                StickyHeaderItemDecoration(
                    // View type 1 marks a sticky header row
                    { position: Int -> downloadsAdapter.getItemViewType(position) == 1 },
                    { position ->
                        val holder = downloadsAdapter.onCreateViewHolder(
                            binding.content,
                            downloadsAdapter.getItemViewType(position)
                        )
                        downloadsAdapter.onBindViewHolder(holder, position)
                        holder.itemView
                    }
                )
            )
        }

        // Each emission hides the loading view and shows the list. The empty view is visible only
        // when posts is empty, so for an empty list both the list and the empty view are shown.
        viewModel.uiState.observe(viewLifecycleOwner) { ui ->
            binding.loading.loadingRoot.setGone()
            binding.content.setVisible()
            binding.contentEmpty.setVisibleElseGone(ui.posts.isEmpty())

            downloadsAdapter.setState(ui)
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_remove_all -> {
                // Any tab other than Auto maps to the Manual category.
                showRemoveAllAlert(
                    if (viewModel.currentTab == DownloadTab.Auto) DownloadCategory.Auto
                    else DownloadCategory.Manual
                )
            }
        }

        // Returns true for every item, including ids not matched above.
        return true
    }

    private fun updateCurrentTab(index: Int) {
        val newTab = DownloadTab.value(index)
        // Skips the view-model update and the menu rebuild when the adapter reports the tab that
        // is already current.
        if (viewModel.currentTab != newTab) {
            viewModel.setCurrentTab(newTab)

            invalidateMenu()
        }
    }

    /**
     * Downloads are removed only when the positive button is pressed. Cancel just closes the
     * dialog.
     */
    private fun showRemoveAllAlert(category: DownloadCategory) {
        AlertDialog.Builder(context, R.style.BHDialog)
            .setTitle(R.string.bh_dlg_remove_all_downloads_title)
            .setMessage(R.string.bh_dlg_remove_all_downloads_message)
            .setPositiveButton(R.string.bh_dlg_btn_remove_all) { _, _ ->
                viewModel.removeDownloads(category)
            }
            .setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ -> }
            .show()
    }
}
