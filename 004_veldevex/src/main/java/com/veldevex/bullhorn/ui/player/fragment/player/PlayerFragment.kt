/*
 * Shows the player screen by inflating a layout with a child container and watching two LiveData
 * values from its view model. An empty value closes the screen. An interactive value allows both
 * orientations and shows PlayerInteractiveFragment; otherwise it locks portrait and shows
 * PlayerGeneralFragment. The observers use the view lifecycle, so they stop when the view is
 * destroyed.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentPlayerBinding
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.utils.ScreenOrientation

class PlayerFragment : BasePlayerFragment() {

    private lateinit var binding: BhFragmentPlayerBinding
    private val viewModel by viewModels<PlayerViewModel> { PlayerViewModel.Factory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BhFragmentPlayerBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.isEmptyLiveData().observe(viewLifecycleOwner, { isEmpty ->
            if (isEmpty) {
                closePlayerScreen()
            }
        })

        viewModel.isInteractiveLiveData().observe(viewLifecycleOwner, { isInteractive ->
            if (isInteractive) {
                requireBaseActivity().setOrientation(ScreenOrientation.Both)
            } else {
                requireBaseActivity().setOrientation(ScreenOrientation.Portrait)
            }

            val fragment = if (isInteractive) {
                PlayerInteractiveFragment()
            } else {
                PlayerGeneralFragment()
            }

            // Each emission creates a new child fragment and replaces the current one, even when
            // the flag has not changed. With allowStateLoss false the commit throws if state has
            // already been saved.
            childFragmentManager.commit(allowStateLoss = false) {
                setReorderingAllowed(true)
                replace(R.id.player_fragment_container, fragment)
            }
        })
    }

}
