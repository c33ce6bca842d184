/*
 * Shows the player as a RelativeLayout that is its own LifecycleOwner, so it can observe the view
 * model's uiState LiveData with itself as the owner. Attaching to a window moves the lifecycle to
 * RESUMED and detaching drops it to CREATED. Each uiState emission feeds both a swipeable one-row
 * recycler and a standalone playerView, and the TalkBack flag decides which of the two is visible.
 * Presses from either view go through viewCallback to the view model, except item clicks, which go
 * to the Callback passed to setup.
 */
package com.veldevex.bullhorn.ui.player.widget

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
import com.veldevex.bullhorn.databinding.BhPlayerWidgetBinding
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.yanzhenjie.recyclerview.SwipeMenuItem

internal open class PlayerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LifecycleOwner {

    interface Callback {
        fun onWidgetClick()
    }

    private val binding: BhPlayerWidgetBinding = BhPlayerWidgetBinding.inflate(LayoutInflater.from(context), this)
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Lazy, but the uiState observation in init reads it, so it is created during construction.
     */
    private val viewModel: PlayerWidgetViewModel by lazy {
        PlayerWidgetViewModel.create()
    }
    /**
     * Stays null until setup is called; item clicks that arrive before then are dropped.
     */
    private var callback: Callback? = null

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * One instance is shared by the adapter's rows and by binding.playerView, so both layouts
     * reach the same handlers.
     */
    private val viewCallback = object : PlayerWidgetView.Callback {

        override fun onItemClick() {
            callback?.onWidgetClick()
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

    init {
        val adapter = PlayerWidgetAdapter(viewCallback)

        // The adapter's rows get the same callback but pass false for this flag.
        binding.playerView.setup(viewCallback, true)

        binding.playerRecycler.apply {
            // Every row gets one right-swipe menu item, sized to the menu width and the widget
            // height, with the close icon tinted onAccent over the accent colour.
            setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
                val item = SwipeMenuItem(context).apply {
                    setWidth(context.resources.getDimensionPixelSize(R.dimen.bh_player_widget_menu_width))
                    setHeight(context.resources.getDimensionPixelSize(R.dimen.bh_player_widget_height))
                    setBackgroundColor(getAttributeColor(R.attr.bhColorAccent))
                    ContextCompat.getDrawable(context, R.drawable.bh_ic_player_btn_close)?.let {
                        it.setTint(getAttributeColor(R.attr.bhColorOnAccent))
                        setImage(it)
                    }
                }

                swipeRightMenu.addMenuItem(item)
            }
            // Tapping the swipe item closes the menu and then closes the player, just as the close
            // button does.
            setOnItemMenuClickListener { menuBridge, adapterPosition ->

                menuBridge.closeMenu()

                viewModel.handleClose()
            }
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Registered while the lifecycle is still INITIALIZED, so nothing arrives until
        // onAttachedToWindow reaches STARTED. For example, with TalkBack on and the state Playing,
        // the recycler is gone and playerView shows. With TalkBack on and a null state, which
        // counts as Idle, both are gone. With TalkBack off, the recycler shows and playerView is
        // gone.
        viewModel.uiState.observe(this) {
            val enabled = it.accessibilityStatus.isTalkBackEnabled
            adapter.setState(it)
            binding.playerRecycler.setVisibleElseGone(!enabled)
            binding.playerView.setVisibleElseGone(enabled && (it.state ?: PlayerState.Idle) != PlayerState.Idle)
            binding.playerView.update(it)
        }
    }

    fun setup(callback: Callback) {
        this.callback = callback
    }

    /**
     * All three events must be sent in order, because LifecycleRegistry only accepts single-step
     * moves from the current state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // At CREATED, LiveData keeps the uiState observer but delivers nothing until a re-attach
        // starts the widget again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

}
