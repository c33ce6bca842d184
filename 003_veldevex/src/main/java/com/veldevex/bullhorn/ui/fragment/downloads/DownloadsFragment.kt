/*
 * Shows downloaded posts in a list with a tab switcher, plus a menu action that removes every
 * download in the category of the current tab. The view model's uiState feeds the adapter. The
 * adapter reports tab changes through a callback, which stores the new tab in the view model and
 * rebuilds the options menu so the removal action reads that tab. The menu provider is bound to
 * the view lifecycle and is active only while the fragment is resumed.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentDownloadsBinding
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.inflateWithColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class DownloadsFragment : BaseFragment() {
    private lateinit var binding: FragmentDownloadsBinding
    private val viewModel: DownloadsViewModel by viewModels { DownloadsViewModel.Factory }

    private lateinit var adapter: DownloadsAdapter

    /**
     * The activity is looked up and cast on every access, so this works only while the fragment is
     * attached to an activity that implements MenuHost.
     */
    private val menuHost: MenuHost
        get() = requireActivity() as MenuHost

    /**
     * This is built on first use in onViewCreated, when an activity is present. The cast requires
     * the host to be an AppCompatActivity.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(activity as AppCompatActivity)
    }

    private val callback = object : DownloadsAdapter.Callback {
        override fun onTabChanged(index: Int) {
            updateCurrentTab(index)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDownloadsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMenu()

        // A new adapter is created for each view because the binding and its RecyclerView are
        // recreated with the view.
        adapter = DownloadsAdapter(callback, postCallback)
        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DownloadsFragment.adapter
        }

        // Every emission hides the loading view, shows the list, and shows the empty placeholder
        // only when the state holds no posts. The adapter receives the whole state, including tab
        // visibility.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.loading.loadingRoot.setGone()
            binding.content.setVisible()

            binding.contentEmpty.setVisibleElseGone(state.posts.isEmpty())
            adapter.setState(state)
        }
    }

    private fun updateCurrentTab(index: Int) {
        val newTab = DownloadTab.value(index)

        // Skipping an index that maps to the tab already stored avoids a redundant view model
        // update and menu rebuild.
        if (viewModel.currentTab != newTab) {
            viewModel.setCurrentTab(newTab)
            menuHost.invalidateMenu()
        }
    }

    private fun setupMenu() {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflateWithColor(requireContext(), R.menu.menu_downloads, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // Any tab other than Auto, including Manual, maps to the Manual category.
                    R.id.action_remove_all -> {
                        showRemoveAllAlert(
                            if (viewModel.currentTab == DownloadTab.Auto) DownloadCategory.Auto
                            else DownloadCategory.Manual
                        )
                    }
                }

                // Only the items matched above count as handled.
                return menuItem.itemId == R.id.action_remove_all
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Downloads are removed only when the positive button is pressed. Cancel just dismisses the
     * dialog.
     */
    private fun showRemoveAllAlert(category: DownloadCategory) {
        AlertDialog.Builder(context, R.style.BHDialog)
            .setTitle(R.string.dlg_remove_all_downloads_title)
            .setMessage(R.string.dlg_remove_all_downloads_message)
            .setPositiveButton(R.string.dlg_btn_remove_all) { _, _ ->
                viewModel.removeDownloads(category)
            }
            .setNegativeButton(R.string.dlg_btn_cancel) { _, _ -> }
            .show()
    }

    companion object {
        fun newInstance() = DownloadsFragment()
    }
}
