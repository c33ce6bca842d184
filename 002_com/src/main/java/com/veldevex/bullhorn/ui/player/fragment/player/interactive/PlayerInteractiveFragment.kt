/*
 * Runs the interactive player screen: a MotionLayout that moves between a collapsed start state
 * and an expanded end state, a display area showing a logo, video or interactive tiles, and a tab
 * pager below it. Taps, seeks, poll votes and tab changes are forwarded to a PlayerViewModel
 * shared with the parent fragment, whose uiState and displayState come back through render and
 * renderDisplay. The latest display state and window insets are kept in fields so that
 * updateMotionLayout can rewrite the constraint sets and onExpandChanged can pad the overlay
 * whenever the display, the insets or the expansion changes. Both do nothing until a display state
 * has arrived.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentIntPlayerBinding
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.PlayerTabs
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerDisplayUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerViewModel
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayBottomView
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.display.PlayerDisplayOverlayView
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager.PlayerPagerAdapter
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal class PlayerInteractiveFragment : Fragment() {

    companion object {
        const val TAG = "PlayerInteractiveFragment"
    }

    /**
     * Scoped to the parent fragment, so this screen and its parent work on the same view model
     * instance; requireParentFragment throws if this fragment is not nested in another one.
     */
    private val viewModel: PlayerViewModel by viewModels({ requireParentFragment() })

    private lateinit var binding: BhFragmentIntPlayerBinding
    private lateinit var pagerAdapter: PlayerPagerAdapter

    /**
     * Last display state from the view model. While it is null, updateMotionLayout and
     * onExpandChanged return early, so no constraints or overlay padding are applied.
     */
    private var displayUi: PlayerDisplayUi? = null
    /**
     * Top and bottom go into top/bottom margins and overlay padding, while cutoutInsets supplies
     * left/right values mapped to start/end margins in landscape.
     */
    private var insets: Insets = Insets.NONE
    private var cutoutInsets: Insets = Insets.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BhFragmentIntPlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()

        binding.playerDisplayTouch.setOnClickListener { viewModel.handleIntDisplayTouch() }

        val overlay = binding.playerOverlay
        overlay.setOnClickListener { viewModel.handleIntDisplayTouch() }
        overlay.setup(overlayCallback)

        binding.playerDisplayExpandBtn.setOnClickListener { toggleExpand() }

        binding.playerDisplayBottom.setup(object : PlayerDisplayBottomView.Callback {
            override fun onSkipToLivePressed() {
                viewModel.handleSkipToLive()
            }
        })

        binding.playerTileContainer.setup(tileCallback)

        // Before the first display state this returns at once. Fields outlive the view, so after
        // the view is recreated the previous displayUi and insets are applied again straight away.
        onExpandChanged()

        val motionLayout = binding.playerRoot
        motionLayout.setTransitionListener(transitionListener)

        // Each insets callback stores both values and then rebuilds the constraint sets and
        // overlay padding from them.
        motionLayout.handleInsetsAndCutout { _, insets, cutoutInsets ->
            applyInsets(insets, cutoutInsets)
        }

        // Bound to the view lifecycle, so observation stops when the view is destroyed and starts
        // again with the current values when a new view is created.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
        viewModel.displayState.observe(viewLifecycleOwner) { renderDisplay(it) }
    }

    /**
     * Property initialisers run when the fragment is constructed, so these callbacks already exist
     * by the time onViewCreated passes them to the views. Close finishes the whole hosting
     * activity, and options opens the settings sheet only while an activity is attached.
     */
    private val overlayCallback = object : PlayerDisplayOverlayView.Callback {
        override fun onClosePressed() {
            requireActivity().finish()
        }

        override fun onOptionsPressed() {
            activity?.let { PlayerSettingsBottomSheet.show(it.supportFragmentManager) }
        }

        override fun onPlayPressed() {
            viewModel.handlePlay()
        }

        override fun onRetryPressed() {
            viewModel.handleRetry()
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

        override fun onSeekBarProgressChanged(progress: Int) {
            viewModel.handleSlidingProgress(progress)
        }

        override fun onSkipToLivePressed() {
            viewModel.handleSkipToLive()
        }
    }

    /**
     * Only completion matters: once the layout settles in either state, overlay padding and the
     * expand icon are refreshed to match it.
     */
    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}
        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}
        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            onExpandChanged()
        }
    }

    private val tileCallback = object : BulletinTileCallback {
        // A tap outside a tile is treated like a tap on the display itself.
        override fun onClickOutside() {
            viewModel.handleIntDisplayTouch()
        }

        override fun onPollVariantClicked(tileId: String, variantId: String) {
            viewModel.handlePollVariantClicked(tileId, variantId)
        }

        override fun onPageSelected(position: Int) {
            viewModel.handleTilePageSelected(position)
        }

        override fun onPageScrolling(isScrolling: Boolean) {
            viewModel.handleTilePageScrolling(isScrolling)
        }
    }

    /**
     * Paging is tab-driven only, because swiping is disabled. The mediator rebuilds tabs when the
     * adapter changes and switches pages without smooth scrolling. Every tab gets a badge that
     * starts hidden and shifted by the badge offset dimension, and render later shows or hides it.
     */
    private fun setupPager() {
        pagerAdapter = PlayerPagerAdapter(this)
        binding.playerPager.adapter = pagerAdapter
        binding.playerPager.isUserInputEnabled = false
        val tabBadgeOffset = requireContext().resources.getDimensionPixelOffset(R.dimen.bh_tabbar_badge_hor_offset)
        TabLayoutMediator(binding.playerTabs, binding.playerPager, true, false) { tab, position ->
            val badge = tab.orCreateBadge
            badge.horizontalOffset = tabBadgeOffset
            badge.isVisible = false
            tab.text = getString(pagerAdapter.getTabByPosition(position).titleResId)
        }.attach()
        binding.playerTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any tab selection first collapses the display to the start state.
                setExpanded(false)
                tab?.let { onCurrentTabChanged(it.position) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * render moves the pager to state.tab, and a selection caused by that carries the same tab, so
     * the check keeps it from being written back to the view model.
     */
    private fun onCurrentTabChanged(index: Int) {
        val newTab = PlayerTabs.value(index)
        if (viewModel.currentTab != newTab) {
            viewModel.setCurrentTab(newTab)
        }
    }

    private fun render(state: PlayerUi) {
        binding.playerPager.setCurrentItem(state.tab.index, false)

        val tabs = binding.playerTabs
        // The portrait constraint sets depend on whether the tabs are visible, so they are rebuilt
        // only when this render actually changes that visibility.
        val tabsWereVisible = tabs.visibility == View.VISIBLE
        // Tabs appear only once the player is loaded and chat or questions are enabled.
        tabs.setVisibleElseGone(state.player.state.isLoaded && state.chatOrQuestionsEnabled)
        if ((tabs.visibility == View.VISIBLE) != tabsWereVisible) updateMotionLayout()
        // getTabAt returns null when the tab does not exist, and then the badge update is skipped.
        tabs.getTabAt(PlayerTabs.Chat.index)?.badge?.isVisible = state.hasUnreadMessages
        tabs.getTabAt(PlayerTabs.Questions.index)?.badge?.isVisible = state.hasUnreadQuestions

        val overlay = binding.playerOverlay
        if (state.isOverlayVisible) {
            overlay.setVisible()
            overlay.render(state)
        } else {
            overlay.setGone()
        }

        binding.playerDisplayBottom.render(state)

        // The video source is passed on with every uiState emission, not only when it changes.
        binding.playerDisplayVideo.update(state.videoSource)
    }

    private fun renderDisplay(state: PlayerDisplayUi?) {
        // Stored before anything else so that the layout calls below read the new state. A null
        // state is only stored and leaves the views as they are.
        displayUi = state

        if (state != null) {
            // For example, video without interactive content shows the video and hides the logo,
            // shadow and tiles, and the shadow appears only when both video and tiles are present.
            val displayLogo = !state.hasInteractive && !state.hasVideo
            binding.playerDisplayLogo.setVisibleElseGone(displayLogo)
            if (displayLogo)
                binding.playerDisplayLogo.bind(state.picture, LogoSize.Large)
            binding.playerDisplayVideo.setVisibleElseGone(state.hasVideo)
            binding.playerTileShadow.setVisibleElseGone(state.hasInteractive && state.hasVideo)
            binding.playerTileContainer.setVisibleElseGone(state.hasInteractive)

            if (state.hasInteractive) {
                // Only Scheduled and Interactive states feed the tile container. Any other state
                // with hasInteractive shows the container without changing its tiles.
                when (state) {
                    is PlayerDisplayUi.Scheduled -> {
                        // Builds one tile per scheduled event, each taken through requiredValue.
                        binding.playerTileContainer.update(state.events.map { it.tile.requiredValue() })
                        binding.playerTileContainer.updateCurrentPage(state.currentPage)
                    }
                    is PlayerDisplayUi.Interactive -> {
                        binding.playerTileContainer.update(state.tile, state.question)
                        binding.playerTileContainer.updateCurrentPage(state.currentPage)
                    }
                    else -> {}
                }
            }

            // Visibility may have changed above, so constraints and padding are recomputed for the
            // new content.
            updateMotionLayout()
            onExpandChanged()
        }
    }

    private fun applyInsets(insets: Insets, cutoutInsets: Insets) {
        this.insets = insets
        this.cutoutInsets = cutoutInsets
        updateMotionLayout()
        onExpandChanged()
    }

    /**
     * Rewrites the MotionLayout's constraint sets from displayUi, the insets and the orientation.
     * The expanded set's video scale comes first, then every set gets orientation-specific margins
     * and, for the expanded set, connections between video and tiles.
     */
    private fun updateMotionLayout() {
        val motionLayout = binding.playerRoot
        val state = displayUi ?: return

        val constraintSet = motionLayout.getConstraintSet(R.id.expanded)
        if (constraintSet != null) {
            // In portrait, enlarge a video-only display so it fills its horizontal empty spaces
            val scale = if (!isLandscape() && state is PlayerDisplayUi.Interactive && state.hasVideo && !state.hasInteractive && state.emptySpaces != null) {
                // For example, empty spaces of 0.1 on the left and right give newWidth 0.8 and
                // scale 1.25. A width of zero or less keeps the scale at 1.
                val newWidth = 1 - state.emptySpaces.left - state.emptySpaces.right
                if (newWidth > 0) 1/newWidth else 1f
            } else 1f
            // When the conditions fail, the 1f scale resets any enlargement made by an earlier
            // call.
            constraintSet.setScaleX(R.id.player_display_video, scale)
            constraintSet.setScaleY(R.id.player_display_video, scale)
            constraintSet.applyTo(motionLayout)
        }

        if (isLandscape()) {
            // The binding makes this bar nullable, so it is sized to the top inset only when the
            // current layout contains it.
            binding.playerDetailsTopBar?.let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.height = insets.top
                it.layoutParams = params
            }

            for (constraintId in motionLayout.constraintSetIds) {
                val constraintSet = motionLayout.getConstraintSet(constraintId) ?: continue
                val isExpanded = constraintId == R.id.expanded
                // In the expanded landscape set, video and tiles sit side by side. With both
                // present, the video's end meets the tiles' start; otherwise each one stretches to
                // the parent edge. The other sets only get margins.
                if (isExpanded) {
                    if (state.hasVideo) {
                        if (state.hasInteractive)
                            constraintSet.connect(R.id.player_display_video, END, R.id.player_tile_container, START)
                        else
                            constraintSet.connect(R.id.player_display_video, END, PARENT_ID, END)
                    }
                    if (state.hasInteractive) {
                        if (state.hasVideo)
                            constraintSet.connect(R.id.player_tile_container, START, R.id.player_display_video, END)
                        else
                            constraintSet.connect(R.id.player_tile_container, START, PARENT_ID, START)
                    }
                }
                // The logo takes the right cutout margin only in the expanded set.
                constraintSet.handleInsets(R.id.player_display_logo, top = true, bottom = true, left = true, right = isExpanded)
                constraintSet.handleInsets(R.id.player_display_video, top = true)
                constraintSet.handleInsets(R.id.player_tile_container, top = true, bottom = true)
                constraintSet.handleInsets(R.id.player_display_btns, top = true, bottom = true)
                constraintSet.handleInsets(R.id.player_display_swipe_btn, top = true, bottom = true)
                constraintSet.applyTo(motionLayout)
            }

        } else {
            for (constraintId in motionLayout.constraintSetIds) {
                val constraintSet = motionLayout.getConstraintSet(constraintId) ?: continue
                val isExpanded = constraintId == R.id.expanded
                // This reads the tabs' current visibility, so it relies on render having already
                // shown or hidden them. render calls this method when the tabs' visibility changes.
                if (binding.playerTabs.visibility == View.VISIBLE)
                    constraintSet.handleInsets(R.id.player_details, bottom = true)
                else
                    constraintSet.setMargin(R.id.player_details, BOTTOM, -resources.getDimensionPixelSize(R.dimen.bh_tabbar_height))
                // In the expanded set, the buttons take the bottom inset only when the tabs are
                // hidden, and 0 otherwise.
                if (isExpanded) constraintSet.setMargin(R.id.player_display_btns, BOTTOM, if (binding.playerTabs.visibility != View.VISIBLE) insets.bottom else 0)
                constraintSet.handleInsets(R.id.player_display_logo, top = true)
                constraintSet.handleInsets(R.id.player_display_video, top = true)
                constraintSet.handleInsets(R.id.player_tile_container, top = true)

                // In the expanded portrait set, video and tiles are stacked. With both present,
                // the video's bottom is freed and the tiles hang below it. Video alone reaches the
                // background's bottom, and tiles alone start at the parent's top.
                if (isExpanded) {
                    if (state.hasVideo) {
                        if (state.hasInteractive)
                            constraintSet.clear(R.id.player_display_video, BOTTOM)
                        else
                            constraintSet.connect(R.id.player_display_video, BOTTOM, R.id.player_display_bg, BOTTOM)
                    }
                    if (state.hasInteractive) {
                        if (state.hasVideo) {
                            constraintSet.connect(R.id.player_tile_container, TOP, R.id.player_display_video, BOTTOM)
                            // Replaces the top inset margin set just above, because the tiles now
                            // hang from the video rather than from the screen top.
                            constraintSet.setMargin(R.id.player_tile_container, TOP, 0)
                        } else
                            constraintSet.connect(R.id.player_tile_container, TOP, PARENT_ID, TOP)
                    }
                }

                constraintSet.applyTo(motionLayout)
            }
        }
    }

    /**
     * Only flagged edges are touched, and the rest keep their current margins. Top and bottom take
     * the system insets, while left and right take the cutout insets as start and end margins.
     */
    private fun ConstraintSet.handleInsets(viewId: Int, top: Boolean = false, bottom: Boolean = false, left: Boolean = false, right: Boolean = false) {
        if (top) setMargin(viewId, TOP, insets.top)
        if (bottom) setMargin(viewId, BOTTOM, insets.bottom)
        if (left) setMargin(viewId, START, cutoutInsets.left)
        if (right) setMargin(viewId, END, cutoutInsets.right)
    }

    /**
     * Only from the settled start state does this expand. From any other state, including
     * mid-transition, it collapses.
     */
    private fun toggleExpand() {
        val motionLayout = binding.playerRoot
        if (motionLayout.currentState == motionLayout.startState)
            motionLayout.transitionToEnd()
        else
            motionLayout.transitionToStart()
    }

    private fun setExpanded(isExpanded: Boolean) {
        val motionLayout = binding.playerRoot
        if (isExpanded)
            motionLayout.transitionToEnd()
        else
            motionLayout.transitionToStart()
    }

    /**
     * True only when the layout has settled in the end state, so it stays false while a transition
     * is running.
     */
    private fun isExpanded(): Boolean {
        val motionLayout = binding.playerRoot
        return motionLayout.currentState == motionLayout.endState
    }

    /**
     * In landscape, the overlay is padded by the left cutout, the top and bottom insets, and the
     * right cutout only when expanded. In portrait, only the top inset applies, plus the bottom
     * inset when expanded with chat and questions both disabled. The expand icon changes only in
     * portrait.
     */
    private fun onExpandChanged() {
        val state = displayUi ?: return
        val isExpanded = isExpanded()
        if (isLandscape()) {
            binding.playerOverlay.setPadding(cutoutInsets.left, insets.top, if (isExpanded) cutoutInsets.right else 0, insets.bottom)
        } else {
            binding.playerOverlay.setPadding(0, insets.top, 0, if (isExpanded && !state.chatOrQuestionsEnabled) insets.bottom else 0)
            binding.playerDisplayExpandBtnIcon.setImageResource(if (isExpanded) R.drawable.bh_ic_player_collapse else R.drawable.bh_ic_player_expand)
        }
    }

}
