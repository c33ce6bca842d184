/*
 * Shows the radios of one network in a vertical list. newInstance stores the network id in the
 * arguments, which the view model factory reads on first access. Each onStart triggers a
 * background refresh, and render passes every RadioUi state to the adapter, which setupAdapter
 * must create first.
 */
package com.veldevex.bullhorn.ui.fragment.radio

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.callback.RadioCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.data.DataScreenFragment
import com.veldevex.bullhorn.ui.fragment.radio.adapter.RadioAdapter

open class RadioFragment : DataScreenFragment<RadioUi, RadioDataUi, RadioData>() {

    override val viewModel: RadioViewModel by viewModels { RadioViewModel.Factory(getNetworkId()) }

    private lateinit var adapter: RadioAdapter

    private val radioCallback: RadioCallback by lazy {
        RadioCallbackFactory.create(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        viewModel.refreshInBg()
    }

    override fun setupAdapter(recyclerView: RecyclerView) {
        adapter = RadioAdapter(radioCallback)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside with(recyclerView) a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@RadioFragment.adapter
        }
    }

    override fun render(state: RadioUi) {
        adapter.setState(state)
    }

    companion object {
        const val EXTRA_NETWORK_ID = "networkId"

        fun newInstance(networkId: String) : RadioFragment {
            return RadioFragment().apply {
                // Existing arguments are kept as they are; only a new Bundle gets the network id.
                with(arguments ?: Bundle().apply {
                    putString(EXTRA_NETWORK_ID, networkId)
                }) {
                    arguments = this
                }
            }
        }
    }

    private fun getNetworkId() : String {
        // Throws if the argument is missing, since null cannot be cast to String.
        return arguments?.getString(EXTRA_NETWORK_ID) as String
    }

}
