/*
 * Shows the player screen by inflating a layout with a child container and filling it with either
 * an interactive or a general player fragment, as chosen by the view model. It closes the screen
 * once the view model reports that it is empty. Both observers are bound to the view lifecycle, so
 * they only run while the view exists.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentPlayerBinding
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.player.fragment.player.general.PlayerGeneralFragment
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.PlayerInteractiveFragment

class PlayerFragment: BasePlayerFragment() {

    private val viewModel by viewModels<PlayerViewModel> { PlayerViewModel.Factory }

    private lateinit var binding: BhFragmentPlayerBinding
  
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The root is inflated without attaching to the container, because the fragment framework
        // attaches the returned view itself.
        binding = BhFragmentPlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }
  
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.isEmptyLiveData.observe(viewLifecycleOwner) { isEmpty ->
            if (isEmpty) {
                closePlayerScreen()
            }
        }
        // Each emission replaces whatever child is in the container. LiveData also redelivers its
        // latest value when the view is recreated, so the child is rebuilt then too.
        viewModel.isInteractiveLiveData.observe(viewLifecycleOwner) { isInteractive ->
            val fragment: Fragment = if (isInteractive) {
                PlayerInteractiveFragment()
            } else {
                PlayerGeneralFragment()
            }
            // Allowing reordering lets the manager combine this replace with other pending
            // transactions, and the commit runs asynchronously.
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.player_fragment_container, fragment)
                .commit()
        }
    }
}
