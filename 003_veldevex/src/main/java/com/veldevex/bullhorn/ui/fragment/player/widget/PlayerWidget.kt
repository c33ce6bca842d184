package com.veldevex.bullhorn.ui.fragment.player.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.yanzhenjie.recyclerview.SwipeMenuItem

/**
 * Custom View that represents a playback widget. It is used accross the application to retain
 * playback continuity.
 */
class PlayerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), LifecycleOwner {

    /**
     * ViewBinding of [PlayerWidget].
     */
    private val binding = PlayerWidgetBinding.inflate(LayoutInflater.from(context), this)

    /**
     * LifecycleRegistry of [PlayerWidget].
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    /**
     * ViewModel of [PlayerWidget] implemented by [PlayerWidgetViewModel].
     */
    internal val viewModel: PlayerWidgetViewModel by lazy { PlayerWidgetViewModel.create() }

    /**
     * Implementation of [PlayerWidgetView.Callback] - playback widget represents an up-scaled
     * version of [PlayerWidgetView] which emits interaction events; this object represents explanation
     * what has to be done when interaction comes.
     */
    private val callback = object : PlayerWidgetView.Callback {
        override fun onItemClick() {
            // A tap on the item opens the full player screen from this view's context.
            PlayerActivity.start(context)
        }

        override fun onPlayPressed() {
            viewModel.handlePlay()
        }

        override fun onSeekForwardPressed() {
            viewModel.handleSeekForward()
        }

        override fun onSeekBackwardPressed() {
            viewModel.handleSeekBackward()
        }

        override fun onRetryPressed() {
            viewModel.handleRetry()
        }

        override fun onRemindPressed(postId: String) {
            viewModel.handleRemind(postId)
        }

        override fun onClosePressed() {
            viewModel.handleClose()
        }
    }

    /**
     * Observers registered here receive nothing until the view is attached, because the lifecycle
     * only reaches STARTED in onAttachedToWindow.
     */
    init {
        // The same callback serves the list item and the standalone player, so both send actions
        // to one view model.
        val adapter = PlayerWidgetAdapter(callback)

        //
        // Setup standalone player.
        //

        binding.playerView.setup(callback, closeable = true)

        //
        // Setup swipe recycler view.
        //

        binding.playerRecycler.setSwipeMenuCreator { _, menu, _ ->
            val item = SwipeMenuItem(context).apply {
                // The menu item is as tall as the widget, so the close action fills the swiped
                // row.
                width = resources.getDimensionPixelSize(R.dimen.player_widget_menu_width)
                height = resources.getDimensionPixelSize(R.dimen.player_widget_height)
                setBackgroundColor(binding.playerRecycler.getAttributeColor(R.attr.bhColorAccent))
                // If the drawable cannot be loaded, the menu item is added without an image.
                ContextCompat.getDrawable(context, R.drawable.ic_player_btn_close)?.also { drawable ->
                    drawable.setTint(binding.playerRecycler.getAttributeColor(R.attr.bhColorOnAccent))
                    setImage(drawable)
                }
            }

            menu.addMenuItem(item)
        }

        // Closes the swipe menu first so the row does not stay open when the item changes or
        // disappears.
        binding.playerRecycler.setOnItemMenuClickListener { bridge, _ ->
            bridge.closeMenu()
            viewModel.handleClose()
        }

        binding.playerRecycler.layoutManager = LinearLayoutManager(context)
        binding.playerRecycler.adapter = adapter

        //
        // Observe UI state of [PlayerWidget].
        //

        viewModel.uiState.observe(this) { state ->
            val isTalkBackEnabled = state.accessibilityStatus.isTalkBackEnabled()

            // Note:
            // When TalkBack is enabled for accessibility then adapter item (standalone player) is
            // hidden, in this situation all focusable items are inside up-scaled standalone player.
            adapter.setState(state)
            // With TalkBack on, the swipe list is hidden and only the standalone player can show.
            // With TalkBack off, the list is the only visible player.
            binding.playerRecycler setVisibleElseGone !isTalkBackEnabled
            // When Idle with TalkBack on, neither player is shown. The list is empty when Idle
            // anyway, so the widget collapses.
            binding.playerView setVisibleElseGone (isTalkBackEnabled && (state.state ?: PlayerState.Idle) != PlayerState.Idle)
            binding.playerView.update(state)
        }

        //
        // Observe [PlayerWidgetUiEvent]s of [PlayerWidget].
        //

        viewModel.viewEvents.observe(this) { event ->
            return@observe when (event) {
                is PlayerWidgetUiEvent.ShowError -> {
                    // The toast is shown only for an Activity context; otherwise the error event
                    // is dropped.
                    if (context is Activity) {
                        val providedMessage = context.getString(R.string.error_internet)
                        // The internet error text is inserted as the argument of the player error
                        // string.
                        val message = context.getString(R.string.error_player, providedMessage)
                        ToastUtils.showMessage(context, message)
                    }
                }
            }
        }
    }

    override fun getLifecycle(): Lifecycle =
        lifecycleRegistry


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Attaching drives the lifecycle to RESUMED, so LiveData observers become active and get
        // the latest UI state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Events run in reverse order of attachment. The lifecycle stays CREATED, so the
        // observers added in init stay registered but inactive until the view is attached again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

}
