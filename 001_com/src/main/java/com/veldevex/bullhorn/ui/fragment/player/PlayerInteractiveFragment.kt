/*
 * Runs the interactive player screen: it connects the display overlay, bulletin tiles, tab pager
 * and expand button to a PlayerViewModel that is shared with the parent fragment, and renders that
 * view model's two LiveData streams. uiState drives the tabs, badges, overlay, bottom bar and
 * video source. displayState decides which of logo, video and tiles are visible and rewrites the
 * "expanded" constraint set of the root MotionLayout. Window and cutout insets are kept in fields
 * when they arrive, so later layout updates can reuse them. onExpandChanged uses them too; it runs
 * at view creation, after every completed MotionLayout transition and after each inset change.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayBottomView
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayOverlayView
import com.veldevex.bullhorn.ui.fragment.player.interactive.pager.PlayerPagerAdapter
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTilesContainer
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerVideoLayout
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.telvovia.commonlib.utils.Log
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Views are looked up by id on every use rather than cached, so every helper needs a live view;
 * requireView throws outside the view lifecycle.
 */
class PlayerInteractiveFragment : Fragment(R.layout.fragment_int_player) {

    companion object {
        const val TAG = "PlayerInteractiveFragment"
        private val LOGGER = Log.Logger(PlayerInteractiveFragment::class.java)
    }

    /**
     * The owner is the parent fragment, so the view model is shared with sibling fragments and
     * outlives this fragment's view; if there is no parent fragment, requireParentFragment throws.
     */
    private val viewModel: PlayerViewModel by viewModels({ requireParentFragment() })

    /**
     * Assigned in setupPager before TabLayoutMediator attaches, because the mediator's tab
     * callback reads it to get titles.
     */
    private lateinit var pagerAdapter: PlayerPagerAdapter

    /**
     * Both stay Insets.NONE until the first inset callback, so any padding or margin computed
     * before then comes out as zero.
     */
    private var insets: Insets = Insets.NONE
    private var cutoutInsets: Insets = Insets.NONE

    /**
     * Forwards each overlay control to the view model, except close and options, which act on the
     * host activity directly.
     */
    private val overlayCallback: PlayerDisplayOverlayView.Callback = object : PlayerDisplayOverlayView.Callback {
        override fun onClosePressed() {
            requireActivity().finish()
        }

        override fun onOptionsPressed() {
            // If the fragment is already detached, activity is null and the settings sheet is
            // simply not shown.
            activity?.let { activity ->
                PlayerSettingsBottomSheet.show(activity.supportFragmentManager)
            }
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
     * Only completion is handled, so overlay padding and the expand icon are refreshed once the
     * motion has settled in a state that isExpanded can recognise.
     */
    private val transitionListener: MotionLayout.TransitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            onExpandChanged()
        }
    }

    /**
     * Routes tile interactions to the view model; a tap outside the tiles counts as the same
     * display touch as the touch frame and overlay.
     */
    private val tileCallback: BulletinTileCallback = object : BulletinTileCallback {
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
     * The pager is set up first, then listeners, then observers, so render never runs before
     * pagerAdapter and the tab badges exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPager()

        requireView().findViewById<FrameLayout>(R.id.player_display_touch).setOnClickListener {
            viewModel.handleIntDisplayTouch()
        }

        requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).setup(tileCallback)

        requireView().findViewById<PlayerDisplayOverlayView>(R.id.player_overlay).let { overlay ->
            overlay.setOnClickListener {
                viewModel.handleIntDisplayTouch()
            }
            overlay.setup(overlayCallback)
        }

        requireView().findViewById<FrameLayout>(R.id.player_display_expand_btn).setOnClickListener {
            toggleExpand()
        }

        requireView().findViewById<PlayerDisplayBottomView>(R.id.player_display_bottom).setup(object : PlayerDisplayBottomView.Callback {
            override fun onSkipToLivePressed() {
                viewModel.handleSkipToLive()
            }
        })

        // Runs once with the initial Insets.NONE values, so the overlay starts with zero padding
        // until the inset callback calls it again.
        onExpandChanged()

        requireView().findViewById<MotionLayout>(R.id.player_root).let { motionLayout ->
            motionLayout.setTransitionListener(transitionListener)

            // applyInsets must come first: it stores the fields that updateMotionLayout (portrait
            // top margin) and onExpandChanged read. It also rewrites margins in every constraint
            // set, and the current display state is then replayed so the expanded-set constraints
            // are set again. If displayState has no value yet, only the margins change.
            handleInsetsAndCutout(motionLayout) { _, insets, cutoutInsets ->
                applyInsets(insets, cutoutInsets)
                viewModel.displayState.value?.let { state -> updateMotionLayout(state) }
                onExpandChanged()
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state: PlayerUi ->
            render(state)
        }

        // displayState is nullable; renderDisplay ignores null and leaves the views as they are.
        viewModel.displayState.observe(viewLifecycleOwner) { state: PlayerDisplayUi? ->
            renderDisplay(state)
        }
    }

    /**
     * Swiping is disabled, so the page changes only through tab selection or through render
     * setting the current item.
     */
    private fun setupPager() {
        pagerAdapter = PlayerPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.player_pager).adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.player_pager).isUserInputEnabled = false

        // Set up the tab badges and titles based on the tab type
        val tabBadgeOffset = requireContext().resources.getDimensionPixelOffset(R.dimen.tabbar_badge_hor_offset)
        // The mediator runs with autoRefresh on and smooth scrolling off. Each created tab gets a
        // badge that starts hidden and carries the shared horizontal offset; render toggles the
        // Chat and Questions badges later.
        TabLayoutMediator(requireView().findViewById(R.id.player_tabs), requireView().findViewById(R.id.player_pager), true, false) { tab, position ->
            val badge = tab.orCreateBadge
            badge.horizontalOffset = tabBadgeOffset
            badge.isVisible = false
            tab.text = getString(pagerAdapter.getTabByPosition(position).titleResId)
        }.attach()

        // Handle tab selection
        requireView().findViewById<TabLayout>(R.id.player_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Any selection, including one caused by render moving the pager, collapses the
            // display before the tab is reported.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setExpanded(false)
                tab?.let {
                    onCurrentTabChanged(it.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Returns early when the view model already holds this tab, so a selection that only echoes
     * the state render applied does not set it again.
     */
    private fun onCurrentTabChanged(index: Int) {
        val newTab = PlayerTabs.value(index)
        if (viewModel.getCurrentTab() == newTab) {
            return
        }
        viewModel.setCurrentTab(newTab)
    }

    private fun render(state: PlayerUi) {
        // No smooth scroll, so a state-driven tab change jumps straight to the page.
        requireView().findViewById<ViewPager2>(R.id.player_pager).setCurrentItem(state.tab.index, false)
        val tabs = requireView().findViewById<TabLayout>(R.id.player_tabs)
        // Tabs stay hidden until the player state counts as loaded.
        tabs.setVisibleElseGone(state.player.state.isLoaded())

        // getTabAt and badge are both nullable; if either is missing the assignment is skipped.
        tabs.getTabAt(PlayerTabs.Chat.index)?.badge?.isVisible = state.hasUnreadMessages
        tabs.getTabAt(PlayerTabs.Questions.index)?.badge?.isVisible = state.hasUnreadQuestions

        requireView().findViewById<PlayerDisplayOverlayView>(R.id.player_overlay).also {
            // Content is rendered only while the overlay is visible; a hidden overlay keeps
            // whatever it showed last.
            if (state.isOverlayVisible) {
                it.setVisible()
                it.render(state)

            } else {
                it.setGone()
            }
        }

        requireView().findViewById<PlayerDisplayBottomView>(R.id.player_display_bottom).render(state)

        requireView().findViewById<PlayerVideoLayout>(R.id.player_display_video).update(state.videoSource)
    }

    /**
     * The logo appears only when there is neither video nor interactive content. Example:
     * hasVideo=false and hasInteractive=false shows the logo and loads pictureUrl, while video,
     * shadow and tiles are gone.
     */
    private fun renderDisplay(state: PlayerDisplayUi?) {
        state?.let { state ->
            val displayLogo = !state.hasInteractive && !state.hasVideo
            requireView().findViewById<AppCompatImageView>(R.id.player_display_logo).setVisibleElseGone(displayLogo)
            if (displayLogo) {
                ImageUtils.loadImage(requireView().findViewById(R.id.player_display_logo), state.pictureUrl)
            }

            requireView().findViewById<PlayerVideoLayout>(R.id.player_display_video).setVisibleElseGone(state.hasVideo)

            // The shadow appears only when tiles sit on top of video; both flags must be true.
            requireView().findViewById<FrameLayout>(R.id.player_tile_shadow).setVisibleElseGone(state.hasInteractive && state.hasVideo)
            requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).setVisibleElseGone(state.hasInteractive)
            if (state.hasInteractive) {
                // A Scheduled state feeds one tile per event, and an Interactive state feeds a
                // single tile with its question. In both cases the page index is set after the
                // content, so it points into the new content. Other state types only change
                // visibility.
                if (state is PlayerDisplayUi.Scheduled) {
                    requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).also {
                        it.update(state.events.map { event ->
                            event.tile.requiredValue()
                        })
                    }

                    requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).also {
                        it.updateCurrentPage(state.currentPage)
                    }

                } else if (state is PlayerDisplayUi.Interactive) {
                    requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).also {
                        it.update(state.tile, state.question)
                    }
                    requireView().findViewById<BulletinTilesContainer>(R.id.player_tile_container).also {
                        it.updateCurrentPage(state.currentPage)
                    }
                }
            }

            // Runs for every non-null display state, so the expanded layout follows each change in
            // video or tile presence.
            updateMotionLayout(state)
        }
    }

    /**
     * Only the "expanded" constraint set is edited; the start set keeps its layout constraints.
     * Each block calls applyTo separately, so the scale is applied before the orientation-specific
     * constraints.
     */
    private fun updateMotionLayout(state: PlayerDisplayUi) {
        val motionLayout = requireView().findViewById<MotionLayout>(R.id.player_root)

        // Scale the video so it fills the horizontal empty spaces in the expanded state
        motionLayout.getConstraintSet(R.id.expanded)?.also { constraintSet ->
            val needCalculateScale = !isLandscape() && state is PlayerDisplayUi.Interactive && state.hasVideo && !state.hasInteractive && state.emptySpaces != null
            val scale = if (needCalculateScale) {
                // left and right are treated as fractions of the width. Example: left=0.1 and
                // right=0.1 give 0.8, so the scale is 1/0.8 = 1.25 and the video covers the empty
                // bands.
                val normoleSize = 1 - state.emptySpaces.left - state.emptySpaces.right
                // If left+right reaches 1 or more, the scale stays at 1 instead of dividing by
                // zero or going negative.
                if (normoleSize > 0) {
                    1f / normoleSize

                } else {
                    1f
                }

            } else {
                1f
            }
            // The same factor is used on both axes, so the video keeps its aspect ratio.
            constraintSet.setScaleX(R.id.player_display_video, scale)
            constraintSet.setScaleY(R.id.player_display_video, scale)
            constraintSet.applyTo(motionLayout)
        }

        if (isLandscape()) {
            // Support dynamic landscape layout
            motionLayout.getConstraintSet(R.id.expanded)?.also { constraintSet ->
                if (state.hasVideo) {
                    // In landscape, video and tiles sit side by side: each attaches to the other's
                    // edge when both are present, and to the parent edge (id 0) when alone. A
                    // hidden view's constraints are left unchanged.
                    if (state.hasInteractive) {
                        constraintSet.connect(R.id.player_display_video, ConstraintSet.END, R.id.player_tile_container, ConstraintSet.START)
                    } else {
                        constraintSet.connect(R.id.player_display_video, ConstraintSet.END, 0, ConstraintSet.END)
                    }
                }

                if (state.hasInteractive) {
                    if (state.hasVideo) {
                        constraintSet.connect(R.id.player_tile_container, ConstraintSet.START, R.id.player_display_video, ConstraintSet.END)
                    } else {
                        constraintSet.connect(R.id.player_tile_container, ConstraintSet.START, 0, ConstraintSet.START)
                    }
                }
                constraintSet.applyTo(motionLayout)
            }

        } else {
            // Support dynamic portrait layout
            motionLayout.getConstraintSet(R.id.expanded)?.also { constraintSet ->
                if (state.hasVideo) {
                    // In portrait, video and tiles are stacked. With tiles present, the video's
                    // bottom constraint is cleared so the tiles can start right under it with no
                    // margin. Without tiles, the video stretches to the bottom of
                    // player_display_bg.
                    if (state.hasInteractive) {
                        constraintSet.clear(R.id.player_display_video, ConstraintSet.BOTTOM)
                    } else {
                        constraintSet.connect(R.id.player_display_video, ConstraintSet.BOTTOM, R.id.player_display_bg, ConstraintSet.BOTTOM)
                    }
                }

                if (state.hasInteractive) {
                    if (state.hasVideo) {
                        constraintSet.connect(R.id.player_tile_container, ConstraintSet.TOP, R.id.player_display_video, ConstraintSet.BOTTOM)
                        constraintSet.setMargin(R.id.player_tile_container, ConstraintSet.TOP, 0)
                    } else {
                        // When the tiles are alone they attach to the parent top, using the stored
                        // top inset as margin, which is why insets must be set before this runs.
                        constraintSet.connect(R.id.player_tile_container, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                        constraintSet.setMargin(R.id.player_tile_container, ConstraintSet.TOP, insets.top)
                    }
                }

                constraintSet.applyTo(motionLayout)
            }
        }
    }

    /**
     * Rewrites every constraint set of the MotionLayout, so insets hold in both the collapsed and
     * expanded states. Because this can overwrite margins that updateMotionLayout set in the
     * expanded set, the inset callback calls updateMotionLayout afterwards.
     */
    private fun applyInsets(insets: Insets, cutoutInsets: Insets) {
        this.insets = insets
        this.cutoutInsets = cutoutInsets

        val motionLayout = requireView().findViewById<MotionLayout>(R.id.player_root)

        if (isLandscape()) {
            // Simulate a status bar on landscape mode
            requireView().findViewById<View>(R.id.player_details_top_bar)?.also {
                // The top bar is resized to the top inset height, so it fills the strip a status
                // bar would cover.
                it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.height = insets.top
                }
            }

            // Support dynamic constraints for cutout based on the layout
            motionLayout.constraintSetIds.forEach { constraintId ->
                motionLayout.getConstraintSet(constraintId)?.also { constraintSet ->
                    handleInsets(constraintSet, insets, cutoutInsets, R.id.player_display_logo, constraintId, true, true, true)
                    // Flags are top, bottom and cutouts. The logo gets all three, the video only
                    // the top margin, and the tiles and buttons top and bottom without cutout
                    // margins.
                    handleInsets(constraintSet, insets, cutoutInsets, R.id.player_display_video, constraintId, true, false, false)
                    handleInsets(constraintSet, insets, cutoutInsets, R.id.player_tile_container, constraintId, true, true, false)
                    handleInsets(constraintSet, insets, cutoutInsets, R.id.player_display_btns, constraintId, true, true, false)
                    handleInsets(constraintSet, insets, cutoutInsets, R.id.player_display_swipe_btn, constraintId, true, true, false)
                    constraintSet.applyTo(motionLayout)
                }
            }

        } else {
            // Support dynamic constraints based on the layout
            motionLayout.constraintSetIds.forEach { constraintId ->
                motionLayout.getConstraintSet(constraintId)?.also { constraintSet ->
                    constraintSet.setMargin(R.id.player_details, ConstraintSet.BOTTOM, insets.bottom)
                    constraintSet.setMargin(R.id.player_display_logo, ConstraintSet.TOP, insets.top)
                    constraintSet.setMargin(R.id.player_display_video, ConstraintSet.TOP, insets.top)
                    constraintSet.setMargin(R.id.player_tile_container, ConstraintSet.TOP, insets.top)
                    constraintSet.applyTo(motionLayout)
                }
            }
        }
    }

    /**
     * Only an exact match with the start state expands; any other state sends the layout back to
     * start.
     */
    private fun toggleExpand() {
        requireView().findViewById<MotionLayout>(R.id.player_root).also {
            if (it.currentState == it.startState) {
                it.transitionToEnd()

            } else {
                it.transitionToStart()
            }
        }
    }

    private fun setExpanded(isExpanded: Boolean) {
        requireView().findViewById<MotionLayout>(R.id.player_root).also {
            if (isExpanded) {
                it.transitionToEnd()

            } else {
                it.transitionToStart()
            }
        }
    }

    /**
     * True only when the layout has settled on its end state.
     */
    private fun isExpanded(): Boolean = (requireView().findViewById<MotionLayout>(R.id.player_root).let {
        it.currentState == it.endState
    })

    /**
     * In landscape, the overlay is padded for the left cutout at all times and for the right
     * cutout only while expanded. In portrait, it gets only top padding and the expand icon is
     * swapped. The icon is not touched in landscape.
     */
    private fun onExpandChanged() {
        if (isLandscape()) {
            requireView().findViewById<PlayerDisplayOverlayView>(R.id.player_overlay).also { view: PlayerDisplayOverlayView ->
                view.setPadding(
                    cutoutInsets.left,
                    insets.top,
                    if (isExpanded()) {
                        cutoutInsets.right
                    } else {
                        0
                    },
                    insets.bottom,
                )
            }

        } else {
            requireView().findViewById<PlayerDisplayOverlayView>(R.id.player_overlay).also { view: PlayerDisplayOverlayView ->
                view.setPadding(0, insets.top, 0, 0)
            }
            requireView().findViewById<AppCompatImageView>(R.id.player_display_expand_btn_icon).also { image: AppCompatImageView ->
                image.setImageResource(if (isExpanded()) {
                    R.drawable.ic_player_collapse
                } else {
                    R.drawable.ic_player_expand
                })
            }
        }
    }

    private fun applyTopInset(constraintSet: ConstraintSet, insets: Insets, viewId: Int) {
        constraintSet.setMargin(viewId, ConstraintSet.TOP, insets.top)
    }

    private fun applyBottomInset(constraintSet: ConstraintSet, insets: Insets, viewId: Int) {
        constraintSet.setMargin(viewId, ConstraintSet.BOTTOM, insets.bottom)
    }

    /**
     * The end margin changes only in the "expanded" set; other sets keep their previous end
     * margin. Example: cutout left=80, right=60 gives start 80 in every set and end 60 only in
     * expanded.
     */
    private fun applyCutouts(constraintSet: ConstraintSet, cutoutInsets: Insets, constraintId: Int, viewId: Int) {
        constraintSet.setMargin(viewId, ConstraintSet.START, cutoutInsets.left)
        if (constraintId == R.id.expanded) {
            constraintSet.setMargin(viewId, ConstraintSet.END, cutoutInsets.right)
        }
    }

    /**
     * Each flag adds one margin to one view in the given set; nothing is applied here, so the
     * caller must call applyTo.
     */
    private fun handleInsets(constraintSet: ConstraintSet, insets: Insets, cutoutInsets: Insets, viewId: Int, constraintId: Int, top: Boolean, bottom: Boolean, cutouts: Boolean) {
        if (top) {
            applyTopInset(constraintSet, insets, viewId)
        }

        if (bottom) {
            applyBottomInset(constraintSet, insets, viewId)
        }

        if (cutouts) {
            applyCutouts(constraintSet, cutoutInsets, constraintId, viewId)
        }
    }
}
