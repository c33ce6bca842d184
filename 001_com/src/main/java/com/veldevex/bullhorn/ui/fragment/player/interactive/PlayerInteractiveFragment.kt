/*
 * Runs the interactive player screen: a MotionLayout root moves between a collapsed start state
 * and an expanded end state, and holds a display area (logo, video, interactive tile container), a
 * control overlay and a tabbed pager. The view model's uiState drives the overlay. Its
 * displayLiveData drives the display area, and each display update rewrites the expanded
 * constraint set so video and tiles are placed for the current orientation. Window insets are kept
 * in a field and written as margins into every constraint set. Tab selection, the swipe container
 * click and finished transitions keep the expand state and the swipe button icon in step.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentIntPlayerBinding
import com.veldevex.bullhorn.ui.bottom.playerSettings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.PlayerDisplayInteractiveUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerDisplayLiveUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerDisplayUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerDisplayWaitingRoomUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerTabs
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerViewModel
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayOverlayView
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerPagerAdapter
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.returnToFirst
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.telvovia.commonlib.utils.Log
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PlayerInteractiveFragment : Fragment() {
    companion object {
        const val TAG: String = "PlayerInteractiveFragment"

        private val LOGGER = Log.Logger(PlayerInteractiveFragment::class.java)
    }

    /**
     * Scoped to this fragment; uiState and displayLiveData are both observed from onCreateView.
     */
    private val viewModel: PlayerViewModel by viewModels()

    private lateinit var binding: FragmentIntPlayerBinding

    /**
     * Last top/bottom insets from the inset callback. Until that callback runs this is NONE, so a
     * portrait tiles-only layout gets a zero top margin.
     */
    private var insets: Insets = Insets.NONE

    private lateinit var pagerAdapter: PlayerPagerAdapter

    /**
     * Forwards overlay controls to the view model. Options only opens the settings sheet while an
     * activity is attached; if activity is null the press does nothing.
     */
    private val overlayCallback = object : PlayerDisplayOverlayView.Callback {
        override fun onPlayPressed() {
            viewModel.handlePlay()
        }

        override fun onRetryPressed() {
            viewModel.handleRetry()
        }

        override fun onOptionsPressed() {
            activity?.let { PlayerSettingsBottomSheet.show(it.supportFragmentManager) }
        }

        override fun onClosePressed() {
            returnToFirst()
        }

        override fun onSeekForwardPressed() {
            viewModel.handleSeekForward()
        }

        override fun onSeekBackwardPressed() {
            viewModel.handleSeekBackward()
        }

        override fun onSeekBarSlidingStarted() {
            viewModel.handleSlidingStarted()
        }

        override fun onSeekBarSlidingStopped() {
            viewModel.handleSlidingStopped()
        }

        // The seek bar value is passed to the view model unchanged.
        override fun onSeekBarProgressChanged(progress: Int) {
            viewModel.handleSlidingProgress(progress)
        }
    }

    /**
     * Only completion is handled: once the root settles in either state, the swipe button icon is
     * refreshed.
     */
    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

        }
        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

        }
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            onExpandChanged()
        }
        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

        }
    }

    /**
     * The pager is set up before the observers so the adapter exists before any state arrives.
     * onExpandChanged runs once here so the icon matches the initial state before any transition
     * completes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentIntPlayerBinding.inflate(inflater, container, false)

        setupPager()

        binding.playerDisplayBg.setOnClickListener {
           viewModel.handleIntDisplayTouch()
        }
        binding.playerTileContainer.setup {
            viewModel.handleIntDisplayTouch()
        }
        binding.playerOverlay.apply {
            setOnClickListener {
                viewModel.handleIntDisplayTouch()
            }
            setup(overlayCallback)
        }
        onExpandChanged()

        binding.playerRoot.setTransitionListener(transitionListener)

        // The first callback argument is ignored; insets and cutout are handed to applyInsets.
        binding.playerRoot.handleInsetsAndCutout { _, insets, cutout ->
            applyInsets(insets, cutout)
        }

        binding.playerSwipeCnt.setOnClickListener {
            toggleExpand()
        }

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        // They then rebind to the new binding if the view is created again.
        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }

        viewModel.displayLiveData.observe(viewLifecycleOwner) {
            renderDisplay(it)
        }

        return binding.root
    }

    /**
     * The mediator is created with autoRefresh on and smooth scrolling off. Each tab title comes
     * from the adapter's tab at that position.
     */
    private fun setupPager() {
        pagerAdapter = PlayerPagerAdapter(this)
        binding.playerPager.adapter = pagerAdapter
        // Swiping is disabled, so pages change only through the tabs or code.
        binding.playerPager.isUserInputEnabled = false

        TabLayoutMediator(binding.playerTabs, binding.playerPager, true, false) { tab, pos ->
            tab.text = getString(pagerAdapter.getTabByPosition(pos).titleResId)
        }.attach()

        binding.playerTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any tab selection collapses the player.
                setExpanded(false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Opens on the Details page without a scroll animation.
        binding.playerPager.setCurrentItem(PlayerTabs.Details.index, false)
    }

    /**
     * The overlay renders the state only while it is visible. A hidden overlay keeps whatever it
     * last showed.
     */
    private fun render(state: PlayerUi) {
        binding.playerOverlay.apply {
            if (state.isOverlayVisible) {
                setVisible()
                render(state)
            } else {
                setGone()
            }
        }
    }

    /**
     * A null display state is ignored and the previous display stays. Example: hasVideo and
     * hasInteractive both true hides the logo and shows the video, the tile shadow and the tile
     * container. Video alone shows just the video, and neither shows the logo with pictureUrl.
     */
    private fun renderDisplay(state: PlayerDisplayUi?) {
        if (state == null) {
            return
        }

        val showLogo = !state.hasInteractive && !state.hasVideo
        binding.playerDisplayLogo.setVisibleElseGone(showLogo)
        if (showLogo) {
            ImageUtils.loadImage(binding.playerDisplayLogo, state.pictureUrl)
        }

        binding.playerDisplayVideo.setVisibleElseGone(state.hasVideo)

        binding.playerTileShadow.setVisibleElseGone(state.hasInteractive && state.hasVideo)
        binding.playerTileContainer.setVisibleElseGone(state.hasInteractive)

        // Interactive and live states set one tile. A waiting room sets one tile per event, but an
        // empty event list leaves the previous tiles in place. Any other subtype with
        // hasInteractive keeps the container's current content.
        if (state.hasInteractive) {
            if (state is PlayerDisplayInteractiveUi) {
                binding.playerTileContainer.setTile(state.tile)
            } else if (state is PlayerDisplayWaitingRoomUi) {
                if (state.events.isNotEmpty()) {
                    binding.playerTileContainer.setTiles(state.events.map { it.tile })
                }
            } else if (state is PlayerDisplayLiveUi) {
                binding.playerTileContainer.setTile(state.tile)
            }
        }

        // Visibility is set before the constraints are rewritten for the same flags.
        updateMotionLayout(state)
    }

    /**
     * Only the expanded constraint set is edited, and nothing happens if the root has none. The
     * first pass sets the video scale, and the second connects video and tiles for the
     * orientation.
     */
    private fun updateMotionLayout(state: PlayerDisplayUi) {
        binding.playerRoot.apply {
            getConstraintSet(R.id.expanded)?.also { set ->
                // Video is scaled up to fill the horizontal empty spaces, if any.
                val scale: Float = (state as? PlayerDisplayInteractiveUi)
                    ?.takeIf { !this@PlayerInteractiveFragment.isLandscape() && it.hasVideo && !it.hasInteractive }
                    ?.emptySpaces
                    ?.let { 1.0f - it.left - it.right }
                    ?.let {
                        // If left plus right is 1 or more, the width is zero or negative, and the
                        // scale falls back to 1 instead of dividing by it.
                        if (it > 0.0f) {
                            1.0f / it
                        } else {
                            1.0f
                        }
                    }
                    ?: 1.0f

                set.setScaleX(R.id.player_display_video, scale)
                set.setScaleY(R.id.player_display_video, scale)
                set.applyTo(this)
            }
        }

        // Landscape lays video and tiles side by side. When both exist, they are linked to each
        // other; a single one is anchored to its parent edge. Constraints of an absent view are
        // left unchanged.
        if (isLandscape()) {
            // In landscape mode - update end `video` constraint.
            binding.playerRoot.apply {
                getConstraintSet(R.id.expanded)?.also { set ->
                    if (state.hasVideo) {
                        if (state.hasInteractive) {
                            // Video ends before pages.
                            set.connect(R.id.player_display_video, ConstraintSet.END, R.id.player_tile_container, ConstraintSet.START)
                        } else {
                            set.connect(R.id.player_display_video, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                        }
                    }

                    if (state.hasInteractive) {
                        if (state.hasVideo) {
                            // Pages starts after video.
                            set.connect(R.id.player_tile_container, ConstraintSet.START, R.id.player_display_video, ConstraintSet.END)
                        } else {
                            // Pages starts from start.
                            set.connect(R.id.player_tile_container, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        }
                    }
                    set.applyTo(this)
                }
            }
        } else {
            // Portrait stacks video above the tiles.
            binding.playerRoot.apply {
                getConstraintSet(R.id.expanded)?.also { set ->
                    if (state.hasVideo) {
                        if (state.hasInteractive) {
                            // With tiles present, the video's bottom is freed so the tile
                            // container can hang below it. Without tiles, the video is stretched
                            // to the display background's bottom.
                            set.clear(R.id.player_display_video, ConstraintSet.BOTTOM)
                        } else {
                            set.connect(R.id.player_display_video, ConstraintSet.BOTTOM, R.id.player_display_bg, ConstraintSet.BOTTOM)
                        }
                    }

                    if (state.hasInteractive) {
                        if (state.hasVideo) {
                            // Pages starts after video.
                            set.connect(R.id.player_tile_container, ConstraintSet.TOP, R.id.player_display_video, ConstraintSet.BOTTOM)
                            // Zero margin here because the video above already carries the top
                            // inset.
                            set.setMargin(R.id.player_tile_container, ConstraintSet.TOP, 0)
                        } else {
                            // Pages starts from parent.
                            set.connect(R.id.player_tile_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            // Tiles alone start at the parent top and need the stored top inset
                            // themselves; this is why applyInsets re-runs this method in portrait.
                            set.setMargin(R.id.player_tile_container, ConstraintSet.TOP, insets.top)
                        }
                    }
                    set.applyTo(this)
                }
            }
        }

    }

    /**
     * Stores the insets first because updateMotionLayout reads the field. Margins are written into
     * every constraint set of the root, so both start and end states respect the system bars. The
     * cutout argument is not used here.
     */
    private fun applyInsets(insets: Insets, cutout: Insets) {
        this.insets = insets

        val root = binding.playerRoot
        if (isLandscape()) {
            // The top bar exists only in some layouts, hence the safe call. Its height becomes the
            // top inset, and its parent must use LinearLayout params for the cast to hold.
            binding.playerDetailsTopBar?.apply {
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.height = insets.top
                layoutParams = lp
            }

            root.constraintSetIds.forEach { id ->
                root.getConstraintSet(id)?.also { set ->
                    set.setMargin(R.id.player_display_logo, ConstraintSet.TOP, insets.top)
                    set.setMargin(R.id.player_display_video, ConstraintSet.TOP, insets.top)
                    set.setMargin(R.id.player_tile_container, ConstraintSet.TOP, insets.top)
                    set.setMargin(R.id.player_swipe_cnt, ConstraintSet.TOP, insets.top)

                    set.setMargin(R.id.player_display_logo, ConstraintSet.BOTTOM, insets.bottom)
                    set.setMargin(R.id.player_tile_container, ConstraintSet.BOTTOM, insets.bottom)
                    set.setMargin(R.id.player_swipe_cnt, ConstraintSet.BOTTOM, insets.bottom)
                    set.applyTo(root)
                }
            }
            // Landscape pads the overlay at both top and bottom. Portrait pads only the top, since
            // the details view's bottom margin takes the bottom inset.
            binding.playerOverlay.setPadding(0, insets.top, 0, insets.bottom)
        } else {
            root.constraintSetIds.forEach { id ->
                root.getConstraintSet(id)?.also { set ->
                    set.setMargin(R.id.player_details, ConstraintSet.BOTTOM, insets.bottom)

                    set.setMargin(R.id.player_display_logo, ConstraintSet.TOP, insets.top)
                    set.setMargin(R.id.player_display_video, ConstraintSet.TOP, insets.top)
                    set.setMargin(R.id.player_tile_container, ConstraintSet.TOP, insets.top)
                    set.applyTo(root)
                }
            }
            // The display layout sets its own tile container top margin, so it is applied again.
            viewModel.displayLiveData.value?.let { updateMotionLayout(it) }
            binding.playerOverlay.setPadding(0, insets.top, 0, 0)
        }
    }

    /**
     * Only the exact start state expands. The end state or any in-between state collapses.
     */
    private fun toggleExpand() {
        val root = binding.playerRoot
        if (root.currentState == root.startState) {
            root.transitionToEnd()
        } else {
            root.transitionToStart()
        }
    }

    private fun setExpanded(isExpanded: Boolean) {
        val root = binding.playerRoot
        if (isExpanded) {
            // Expand.
            root.transitionToEnd()
        } else {
            // Collapse.
            root.transitionToStart()
        }
    }

    /**
     * True only at the end state, so a root caught mid-transition counts as collapsed.
     */
    private fun isExpanded(): Boolean {
        val root = binding.playerRoot
        return root.currentState == root.endState
    }

    /**
     * The icon is swapped only in portrait. In landscape the button keeps the image from its
     * layout.
     */
    private fun onExpandChanged() {
        if (!isLandscape()) {
            binding.playerSwipeBtn.setImageResource(if (isExpanded()) R.drawable.ic_player_collapse else R.drawable.ic_player_expand)
        }
    }
}
