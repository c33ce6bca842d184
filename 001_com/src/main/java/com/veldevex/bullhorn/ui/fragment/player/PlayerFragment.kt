/*
 * Hosts the player screen and reacts to three view-model streams that are observed for the
 * lifetime of the view. An empty state finishes the hosting activity. The interactive flag sets
 * the allowed orientation and chooses which child fragment fills the container. Error events show
 * a toast.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment

class PlayerFragment : BaseFragment(R.layout.fragment_player) {

    /**
     * The view model is built through PlayerViewModel.Factory and scoped to this fragment.
     */
    private val viewModel: PlayerViewModel by viewModels {
        PlayerViewModel.Factory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.isEmptyLiveData.observe(viewLifecycleOwner) { isEmpty ->
            if (isEmpty) {
                requireActivity().finish()
            }
        }

        viewModel.isInteractiveLiveData.observe(viewLifecycleOwner) { isInteractive ->

            val activity = rootActivity()

            activity.setOrientation(
                if (isInteractive) {
                    ActivityConfig.Orientation.Both
                } else {
                    ActivityConfig.Orientation.Portrait
                }
            )

            val content = if (isInteractive) {
                PlayerInteractiveFragment()
            } else {
                PlayerGeneralFragment()
            }

            // Every emission of the flag replaces the container's child, so a repeated value still
            // rebuilds the content.
            childFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.player_fragment_container, content)
            }
        }

        // Events other than ShowError are ignored.
        viewModel.viewEvents.observe(viewLifecycleOwner) { event ->
            if (event is PlayerUiEvent.ShowError) {
                showToast(R.string.error_player)
            }
        }
    }

	companion object {

		fun newInstance(): PlayerFragment {
			return PlayerFragment()
		}
	}
}
