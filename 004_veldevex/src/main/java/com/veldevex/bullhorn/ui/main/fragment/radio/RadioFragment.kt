/*
 * Shows the live radio list as a top-level screen, using the shared data-screen flow from
 * DataScreenFragment. The view model is asked to refresh in the background on every start, and
 * each rendered state goes straight to the adapter.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.callback.RadioCallbackFactory
import com.veldevex.bullhorn.ui.main.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.main.fragment.radio.adapter.RadioAdapter

class RadioFragment : DataScreenFragment<RadioUi, RadioDataUi, RadioData>() {

    override val viewModel: RadioViewModel by viewModels { RadioViewModel.Factory }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_main_live_title,
        isTopLevel = true
    )

    /**
     * Set in setupAdapter; render relies on that having run first, or the lateinit access throws.
     */
    private lateinit var adapter: RadioAdapter

    /**
     * Lazy so requireBaseActivity is not called when the fragment is constructed, before an
     * activity is attached.
     */
    private val radioCallback: RadioCallback by lazy { RadioCallbackFactory.create(requireBaseActivity()) }

    override fun onStart() {
        super.onStart()

        viewModel.refreshInBg()
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = RadioAdapter(radioCallback)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun render(state: RadioUi) {
        adapter.setState(state)
    }
}
