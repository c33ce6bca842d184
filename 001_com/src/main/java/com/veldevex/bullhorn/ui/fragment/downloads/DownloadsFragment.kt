/*
 * Screen listing downloaded posts, with a toolbar button that clears them all after confirmation.
 * The view model's uiState feeds the adapter. Each emission hides the loading indicator, shows the
 * list, toggles the empty placeholder and replaces the adapter's data. The toolbar's navigation
 * callback opens the remove-all dialog, whose positive button asks the view model to remove every
 * download.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.base.FragmentConfig
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class DownloadsFragment: BaseFragment(R.layout.fragment_downloads) {

    /**
     * Built once on first access and reused afterwards.
     */
    override val config: FragmentConfig by lazy {
        FragmentConfig.Builder().apply {
            setType(FragmentConfig.Type.HorizontalInverted)
            setTitleResId(R.string.downloads)
            setNavigationIconResId(R.drawable.ic_toolbar_btn_trash)
            setNavigationCallback { showRemoveAllAlert() }
        }.build()
    }

    companion object {
        fun newInstance(): DownloadsFragment {
            return DownloadsFragment()
        }
    }

    private val viewModel: DownloadsViewModel by viewModels { DownloadsViewModel.Factory }

    private lateinit var adapter: DownloadsAdapter

    /**
     * Lazy, so the activity is read only on first use in onViewCreated, after the fragment is
     * attached. The cast throws if the host is not an AppCompatActivity.
     */
    private val postCallback by lazy {
        PostCallbackFactory.create(activity as AppCompatActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before the observer below runs, because the observer calls
        // setData on it.
        adapter = DownloadsAdapter(postCallback)

        view.findViewById<RecyclerView>(R.id.content).also { contentView ->
            contentView.layoutManager = LinearLayoutManager(contentView.context)
            contentView.adapter = adapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView() inside the observer finds a live view.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            requireView().findViewById<View>(R.id.loading).setGone()
            requireView().findViewById<RecyclerView>(R.id.content).setVisible()
            // The placeholder is visible only when the list is empty; otherwise it is gone.
            requireView().findViewById<FrameLayout>(R.id.content_empty).setVisibleElseGone(uiState.posts.isEmpty())

            adapter.setData(uiState.posts)
        }
    }

    internal fun showRemoveAllAlert() {
        AlertDialog.Builder(context)
            .setTitle(R.string.dlg_remove_all_downloads_title)
            .setMessage(R.string.dlg_remove_all_downloads_message)
            .setPositiveButton(R.string.dlg_btn_remove_all) { _, _ -> viewModel.removeAllDownloads() }
            .setNegativeButton(R.string.dlg_btn_cancel) { _, _ -> }
            .show()
    }
}
