/*
 * Hosts the player screen and fills one child container with either an interactive or a general
 * player fragment, as PlayerViewModel decides. Two LiveData streams drive it: one closes the
 * screen when it reports empty, the other picks which child fragment to show. Configuration
 * changes outside picture-in-picture swap a new general child into the container, while an
 * interactive child stays as it is.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentPlayerBinding
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.player.fragment.player.general.PlayerGeneralFragment
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.PlayerInteractiveFragment

internal class PlayerFragment : BasePlayerFragment() {

    /**
     * Scoped to this fragment through the view model's Factory, so it outlives configuration
     * changes of the fragment's views.
     */
    private val viewModel: PlayerViewModel by viewModels { PlayerViewModel.Factory }

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: BhFragmentPlayerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhFragmentPlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In picture-in-picture mode the current child is left untouched.
        if (requireActivity().isInPictureInPictureMode) return
        val fragment = childFragmentManager
            .findFragmentById(R.id.player_fragment_container)
        if (fragment is PlayerGeneralFragment) {
            // Outside PiP mode the general player fragment is replaced with a fresh instance
            childFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.player_fragment_container, PlayerGeneralFragment())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closes through the base class whenever the view model reports true; false does nothing.
        viewModel.isEmptyLiveData.observe(viewLifecycleOwner) { isEmpty ->
            if (isEmpty) {
                closePlayerScreen()
            }
        }

        // Each emission commits a new child, including the value LiveData delivers again when the
        // view is recreated.
        viewModel.isInteractiveLiveData.observe(viewLifecycleOwner) { isInteractive ->
            childFragmentManager.commit {
                setReorderingAllowed(true)
                // For example, true puts a PlayerInteractiveFragment in the container and false
                // puts a PlayerGeneralFragment there.
                val fragment = when {
                    isInteractive -> PlayerInteractiveFragment()
                    else -> PlayerGeneralFragment()
                }
                replace(R.id.player_fragment_container, fragment)
            }
        }
    }

}
