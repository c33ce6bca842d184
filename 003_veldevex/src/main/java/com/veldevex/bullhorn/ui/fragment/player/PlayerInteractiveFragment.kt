/*
 * Hosts the interactive player screen: a MotionLayout root that moves between a collapsed start
 * set and an expanded end set, with a display area (logo, video or bulletin tiles), a controls
 * overlay and a tab pager beneath it. Clicks from the overlay, tiles, bottom view and tabs go to a
 * PlayerViewModel shared with the parent fragment, and its uiState and displayState LiveData drive
 * render and renderDisplay. The layout depends on three values kept here: the last display state,
 * the system insets and the cutout insets. Whenever one of them changes, updateMotionLayout
 * rewrites every constraint set and onExpandChanged re-pads the overlay. Both do nothing until a
 * display state has arrived.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentIntPlayerBinding
import com.veldevex.bullhorn.domain.player.model.isLoaded
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayBottomView
import com.veldevex.bullhorn.ui.fragment.player.interactive.display.PlayerDisplayOverlayView
import com.veldevex.bullhorn.ui.fragment.player.interactive.pager.PlayerPagerAdapter
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PlayerInteractiveFragment : Fragment() {

    private lateinit var binding: FragmentIntPlayerBinding

    /**
     * The view model is scoped to the parent fragment, so other fragments using that owner get the
     * same instance. requireParentFragment throws if this fragment is not nested in another
     * fragment.
     */
    private val viewModel: PlayerViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private lateinit var pagerAdapter: PlayerPagerAdapter

    /**
     * Stays null until displayState emits, and becomes null again if it emits null. While it is
     * null, updateMotionLayout and onExpandChanged return at once.
     */
    private var displayUi: PlayerDisplayUi? = null

    //region Insets
    private var insets = Insets.NONE

    /**
     * Both start at zero until the handleInsetsAndCutout callback runs. The system insets feed top
     * and bottom margins and padding. The cutout insets feed left and right only, and only in
     * landscape.
     */
    private var cutoutInsets = Insets.NONE
    //endregion

    //region Overlay Callback
    private val overlayCallback = object : PlayerDisplayOverlayView.Callback {
        override fun onClosePressed() {
            // Finishes the whole hosting activity rather than just removing this fragment.
            requireActivity().finish()
        }

        override fun onOptionsPressed() {
            // Skipped when the fragment is no longer attached to an activity.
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
    //endregion

    //region Expand / Collapse
    private val transitionListener = object : MotionLayout.TransitionListener {

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

        }

        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {

        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // Only a completed transition is handled, so the expand icon and overlay padding
            // change once the layout settles, not while it animates.
            onExpandChanged()
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout?,
            triggerId: Int,
            positive: Boolean,
            progress: Float
        ) {

        }
    }
    //endregion

    //region Tile Callback
    private val tileCallback = object : BulletinTileCallback {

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
    //endregion

    //region Fragment calls
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater, not the inflater parameter, and without
        // attaching, because the fragment manager adds the returned root itself.
        binding = FragmentIntPlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPager()

        // A tap on the display, on the overlay (below) or outside a tile all reach the same view
        // model handler.
        binding.playerDisplayTouch.setOnClickListener { viewModel.handleIntDisplayTouch() }

        binding.playerTileContainer.setup(tileCallback)

        binding.playerOverlay
            .also { it.setOnClickListener { viewModel.handleIntDisplayTouch() } }
            .setup(overlayCallback)

        binding.playerDisplayExpandBtn.setOnClickListener { toggleExpand() }

        binding.playerDisplayBottom.setup(object : PlayerDisplayBottomView.Callback {

            override fun onSkipToLivePressed() {
                viewModel.handleSkipToLive()
            }
        })

        // On a new fragment instance displayUi is still null, so this returns at once. It only
        // takes effect when the same instance keeps a state from an earlier view.
        onExpandChanged()

        // The listener is attached after the first call, so the call above is not repeated by a
        // transition event.
        binding.playerRoot.setTransitionListener(transitionListener)

        binding.playerRoot.handleInsetsAndCutout { _, insets, cutoutInsets ->
            applyInsets(insets, cutoutInsets)
        }

        // Observers are tied to the view lifecycle and removed when the view is destroyed.
        // LiveData delivers its latest value once the view is started, so render runs with the
        // current state right away.
        viewModel.uiState.observe(viewLifecycleOwner, ::render)

        viewModel.displayState.observe(viewLifecycleOwner, ::renderDisplay)
    }
    //endregion

    //region Pager
    private fun setupPager() {

        pagerAdapter = PlayerPagerAdapter(this)

        binding.playerPager.adapter = pagerAdapter
        // Swiping is off, so pages change only through the tabs or the setCurrentItem call in
        // render.
        binding.playerPager.isUserInputEnabled = false

        val tabBadgeOffset = requireContext().resources
            .getDimensionPixelOffset(R.dimen.tabbar_badge_hor_offset)

        // With autoRefresh the mediator rebuilds the tabs when the adapter's data changes, and
        // runs this lambda again for each tab. Every rebuilt tab therefore gets a new hidden badge
        // and a title from getTabByPosition.
        TabLayoutMediator(
            binding.playerTabs,
            binding.playerPager,
            /* autoRefresh = */ true,
            /* smoothScroll = */ false
        ) { tab: TabLayout.Tab, position: Int ->

            tab.orCreateBadge.also {
                it.horizontalOffset = tabBadgeOffset
                // Badges start hidden. render turns them on from the unread flags.
                it.setVisible(false)
            }

            tab.text = getString(pagerAdapter.getTabByPosition(position).titleResId)

        }.attach()

        binding.playerTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting any tab collapses the player before the view model hears of the new
                // tab.
                setExpanded(false)
                tab?.let { onCurrentTabChanged(tab.position) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    internal fun onCurrentTabChanged(index: Int) {
        val newTab = PlayerTabs.value(index)

        // Writes only when the tab really changes, so re-mapping the same index leaves currentTab
        // untouched.
        if (viewModel.currentTab != newTab)
            viewModel.currentTab = newTab
    }
    //endregion

    //region Render
    private fun render(state: PlayerUi) {

        // Keeps the pager in step with the view model's tab, without animation, on every state.
        binding.playerPager.setCurrentItem(state.tab.index, false)

        // Visibility is read before the update so a change can be detected below.
        val tabsWereVisible = binding.playerTabs.visibility == View.VISIBLE

        binding.playerTabs.apply {
            // Tabs show only when the player state is loaded and chat or questions are enabled.
            // Otherwise they are gone.
            setVisibleElseGone(state.player.state.isLoaded && state.chatOrQuestionsEnabled)

            getTabAt(PlayerTabs.Chat.index)
                ?.badge?.setVisible(state.hasUnreadMessages)

            getTabAt(PlayerTabs.Questions.index)
                ?.badge?.setVisible(state.hasUnreadQuestions)
        }

        // In portrait, the margins of player_details and player_display_btns depend on whether the
        // tabs are visible, so the sets are rebuilt only when that flips. For example, tabs going
        // from visible to gone gives player_details a bottom margin of minus the tab bar height.
        if (tabsWereVisible != (binding.playerTabs.visibility == View.VISIBLE))
            updateMotionLayout()

        binding.playerOverlay.let { overlay ->
            if (state.isOverlayVisible) {
                overlay.setVisible()
                overlay.render(state)
            } else {
                overlay.setGone()
            }
        }

        binding.playerDisplayBottom.render(state)

        // The video source is updated even when renderDisplay has hidden the video view.
        binding.playerDisplayVideo.update(state.videoSource)
    }

    private fun renderDisplay(state: PlayerDisplayUi?) {

        // Stored before the null check, so a null state clears it and stops later layout updates.
        displayUi = state

        state ?: return

        // The logo is shown only when there is neither interactive content nor video. With
        // hasVideo=false and hasInteractive=false the logo appears and its image is loaded. In any
        // other case it is hidden and nothing is loaded.
        val displayLogo = !state.hasInteractive && !state.hasVideo

        binding.playerDisplayLogo.let { logo ->
            logo.setVisibleElseGone(displayLogo)
            if (displayLogo)
                ImageUtils.loadImage(logo, state.pictureUrl)
        }

        binding.playerDisplayVideo.setVisibleElseGone(state.hasVideo)

        // The shadow appears only when tiles and video are shown together.
        binding.playerTileShadow.setVisibleElseGone(state.hasInteractive && state.hasVideo)

        binding.playerTileContainer.let { container ->
            container.setVisibleElseGone(state.hasInteractive)
            if (state.hasInteractive) {
                if (state is PlayerDisplayUi.Scheduled) {
                    // A scheduled state passes one tile per event. An interactive state passes a
                    // single tile plus its question.
                    container.update(state.events.map { it.tile.requiredValue() })
                    container.updateCurrentPage(state.currentPage)
                } else if (state is PlayerDisplayUi.Interactive) {
                    container.update(state.tile, state.question)
                    container.updateCurrentPage(state.currentPage)
                }
            }
        }

        // The new hasVideo and hasInteractive flags change both the constraints and the overlay
        // padding, so both are recomputed.
        updateMotionLayout()
        onExpandChanged()
    }
    //endregion

    //region Insets
    private fun applyInsets(insets: Insets, cutoutInsets: Insets) {
        // Stored first because handleInsets and onExpandChanged read these fields, not the
        // parameters.
        this.insets = insets
        this.cutoutInsets = cutoutInsets

        updateMotionLayout()
        onExpandChanged()
    }

    private fun updateMotionLayout() {
        val motionLayout = binding.playerRoot
        // With no display state there is nothing to lay out. Insets that arrive earlier are kept
        // and used on the next renderDisplay.
        val state = displayUi ?: return

        motionLayout.getConstraintSet(R.id.expanded)?.let { constraintSet ->
            val display = state
            // Scale the video up to fill the horizontal empty space around the content
            val scale =
                if (
                    !isLandscape &&
                    display is PlayerDisplayUi.Interactive &&
                    display.hasVideo && !display.hasInteractive &&
                    display.emptySpaces != null
                ) {
                    // The scale is the inverse of the share of width the content fills. For
                    // example, left=0.1 and right=0.1 give content 0.8 and scale 1.25. If content
                    // is zero or less (left=0.5, right=0.5), the scale falls back to 1.0 instead
                    // of dividing by zero or going negative.
                    val content = 1.0f - display.emptySpaces.left - display.emptySpaces.right
                    if (content > 0.0f) 1.0f / content else 1.0f
                } else {
                    1.0f
                }
            // Only the expanded set is scaled. Any other case writes 1.0, so an earlier upscale
            // does not linger.
            constraintSet.setScaleX(R.id.player_display_video, scale)
            constraintSet.setScaleY(R.id.player_display_video, scale)
            // Applies the expanded set to the views now. The orientation branches below also apply
            // each set in turn.
            constraintSet.applyTo(motionLayout)
        }

        if (isLandscape) {
            //region Landscape Orientation

            binding.playerDetailsTopBar?.let {
                // The binding property is nullable, so this top bar exists only in some layout
                // variants and is skipped when absent. Its height is set to the top inset, and its
                // parent's params are cast to LinearLayout.LayoutParams.
                it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.height = insets.top
                }
            }

            // Both the collapsed and the expanded sets get the inset margins below.
            motionLayout.constraintSetIds.forEach {

                motionLayout.getConstraintSet(it)?.let { constraintSet ->

                    val isExpanded = it == R.id.expanded

                    // Only the expanded set places video and tiles side by side. When both are
                    // present, video end links to tile start and tile start to video end. When one
                    // is alone, it reaches the parent edge on that side.
                    if (isExpanded) {
                        if (state.hasVideo) {
                            if (state.hasInteractive)
                                constraintSet.connect(
                                    R.id.player_display_video,
                                    END,
                                    R.id.player_tile_container,
                                    START
                                )
                            else
                                constraintSet.connect(
                                    R.id.player_display_video,
                                    END,
                                    ConstraintSet.PARENT_ID,
                                    END
                                )
                        }

                        if (state.hasInteractive) {
                            if (state.hasVideo)
                                constraintSet.connect(
                                    R.id.player_tile_container,
                                    START,
                                    R.id.player_display_video,
                                    END
                                )
                            else
                                constraintSet.connect(
                                    R.id.player_tile_container,
                                    START,
                                    ConstraintSet.PARENT_ID,
                                    START
                                )
                        }
                    }

                    // In landscape the logo keeps top, bottom and left insets in every set. The
                    // right cutout margin is added only in the expanded set.
                    constraintSet.handleInsets(
                        R.id.player_display_logo,
                        top = true,
                        bottom = true,
                        left = true,
                        right = isExpanded
                    )

                    constraintSet.handleInsets(R.id.player_display_video, top = true)

                    constraintSet.handleInsets(
                        R.id.player_tile_container,
                        top = true,
                        bottom = true
                    )

                    constraintSet.handleInsets(
                        R.id.player_display_btns,
                        top = true,
                        bottom = true
                    )

                    constraintSet.handleInsets(
                        R.id.player_display_swipe_btn,
                        top = true,
                        bottom = true
                    )

                    constraintSet.applyTo(motionLayout)
                }
            }
            //endregion
        } else {
            //region Portrait orientation
            motionLayout.constraintSetIds.forEach {

                motionLayout.getConstraintSet(it)?.let { constraintSet ->

                    val isExpanded = it == R.id.expanded

                    // Tabs visible: player_details sits the bottom inset above its anchor. Tabs
                    // hidden: a negative margin equal to the tab bar height shifts its bottom edge
                    // by that height.
                    if (binding.playerTabs.visibility == View.VISIBLE)
                        constraintSet.handleInsets(R.id.player_details, bottom = true)
                    else
                        constraintSet.setMargin(
                            R.id.player_details,
                            BOTTOM,
                            -resources.getDimensionPixelSize(R.dimen.tabbar_height)
                        )

                    // Otherwise the bottom margin is reset to zero, so a margin set on an earlier
                    // call does not stay in place.
                    if (binding.playerTabs.visibility != View.VISIBLE && it == R.id.expanded)
                        constraintSet.handleInsets(R.id.player_display_btns, bottom = true)
                    else
                        constraintSet.setMargin(R.id.player_display_btns, BOTTOM, 0)

                    // In portrait, logo, video and tiles all start below the top inset in every
                    // set.
                    constraintSet.handleInsets(R.id.player_display_logo, top = true)

                    constraintSet.handleInsets(R.id.player_display_video, top = true)

                    constraintSet.handleInsets(R.id.player_tile_container, top = true)

                    if (isExpanded) {
                        if (state.hasVideo) {
                            if (state.hasInteractive)
                                // With tiles under it, the video loses its bottom link and sizes
                                // from its top. Alone, it stretches down to the bottom of
                                // player_display_bg.
                                constraintSet.clear(R.id.player_display_video, BOTTOM)
                            else
                                constraintSet.connect(
                                    R.id.player_display_video,
                                    BOTTOM,
                                    R.id.player_display_bg,
                                    BOTTOM
                                )
                        }

                        if (state.hasInteractive) {
                            if (state.hasVideo) {
                                constraintSet.connect(
                                    R.id.player_tile_container,
                                    TOP,
                                    R.id.player_display_video,
                                    BOTTOM
                                )
                                // Overrides the top-inset margin set above, because the tiles now
                                // sit below the video instead of at the screen top.
                                constraintSet.setMargin(R.id.player_tile_container, TOP, 0)
                            } else
                                constraintSet.connect(
                                    R.id.player_tile_container,
                                    TOP,
                                    ConstraintSet.PARENT_ID,
                                    TOP
                                )
                        }
                    }

                    constraintSet.applyTo(motionLayout)
                }
            }
            //endregion
        }
    }
    //endregion

    //region Expand / Collapse
    private fun toggleExpand() {
        binding.playerRoot.let { layout ->
            if (layout.currentState == layout.startState)
                layout.transitionToEnd()
            else
                layout.transitionToStart()
        }
    }

    /**
     * Tab selection calls this with false, so choosing a tab always collapses the player.
     */
    internal fun setExpanded(isExpanded: Boolean) {
        binding.playerRoot.let { layout ->
            if (isExpanded)
                layout.transitionToEnd()
            else
                layout.transitionToStart()
        }
    }

    /**
     * True only while resting on the end set, so a running transition counts as not expanded.
     */
    private fun isExpanded() = binding.playerRoot.run { currentState == endState }

    private fun onExpandChanged() {

        val state = displayUi ?: return
        val isExpanded = isExpanded()

        if (isLandscape) {

            // Landscape: left padding is always the cutout left and top and bottom are the system
            // insets. Right padding is the cutout right only when expanded, matching the logo's
            // right margin in updateMotionLayout.
            binding.playerOverlay.setPadding(
                cutoutInsets.left,
                insets.top,
                if (isExpanded) cutoutInsets.right else 0,
                insets.bottom
            )

        } else {

            binding.playerOverlay.setPadding(
                0,
                insets.top,
                0,
                if (isExpanded) {
                    // Portrait bottom padding is the bottom inset only when expanded and chat or
                    // questions are disabled. For example, expanded with chat on gives 0, expanded
                    // with chat off gives insets.bottom, and collapsed always gives 0.
                    if (state.chatOrQuestionsEnabled)
                        0
                    else
                        insets.bottom
                } else {
                    0
                }
            )

            // The expand or collapse icon is swapped only in portrait. In landscape it is left as
            // it was.
            binding.playerDisplayExpandBtnIcon.setImageResource(
                if (isExpanded) R.drawable.ic_player_collapse
                else R.drawable.ic_player_expand
            )
        }
    }
    //endregion

    //region Utils
    private fun ConstraintSet.handleInsets(
        viewId: Int,
        top: Boolean = false,
        bottom: Boolean = false,
        left: Boolean = false,
        right: Boolean = false
    ) {
        // Top and bottom margins come from the system insets, START and END from the cutout
        // insets. A false flag leaves that side's existing margin untouched rather than clearing
        // it.
        if (top)
            setMargin(viewId, TOP, insets.top)

        if (bottom)
            setMargin(viewId, BOTTOM, insets.bottom)

        if (left)
            setMargin(viewId, START, cutoutInsets.left)

        if (right)
            setMargin(viewId, END, cutoutInsets.right)
    }
    //endregion

    companion object {
        const val TAG = "PlayerInteractiveFragment"
    }
}
