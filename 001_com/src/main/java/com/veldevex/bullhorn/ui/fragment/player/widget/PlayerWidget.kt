/*
 * Shows the current playback item as a single swipeable row. The row's control presses go through
 * PlayerWidgetAdapter's Callback to the matching PlayerWidgetViewModel handler. Data flows the
 * other way through the view model's uiState, which is observed against this view and passed to
 * the adapter's setState. Swiping the row reveals a close item that stops playback via
 * handleClose.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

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
import com.veldevex.bullhorn.ui.fragment.player.PlayerFragment
import com.veldevex.bullhorn.ui.utils.replace
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import androidx.fragment.app.FragmentActivity

/**
 * "Mini-player" widget showing basic playback controls.
 *
 * It acts as its own LifecycleOwner, following attachment to and detachment from the window.
 */
class PlayerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LifecycleOwner {

    /**
     * Only the attach and detach overrides below advance this registry.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Created on first access, which is the observe call in init. The delegate must stay declared
     * above the init block, because Kotlin runs property initializers and init blocks in textual
     * order.
     */
    private val viewModel: PlayerWidgetViewModel by lazy {
        PlayerWidgetViewModel.create()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_player, this, true)

        // Init player list
        val adapter = PlayerWidgetAdapter(object : PlayerWidgetAdapter.Callback {
            override fun onItemClick() {
                // The cast requires the view's context to be a FragmentActivity; any other
                // Context, such as a ContextThemeWrapper, throws ClassCastException here.
                PlayerFragment.newInstance().replace(context as FragmentActivity)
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
        })

        val playerRecycler: SwipeRecyclerView = findViewById(R.id.player_recycler)

        // Each row gets one right-side item: a close icon tinted fox_white, sized to the
        // menu-width dimension and the full widget height. If the drawable can't be resolved, the
        // item shows no image.
        playerRecycler.setSwipeMenuCreator { _, rightMenu, _ ->
            val closeItem = SwipeMenuItem(context).apply {
                width = context.resources.getDimensionPixelSize(R.dimen.player_widget_menu_width)
                height = context.resources.getDimensionPixelSize(R.dimen.player_widget_height)
                setBackground(R.color.bg_colour)
                ContextCompat.getDrawable(context, R.drawable.ic_player_btn_close)?.let {
                    it.setTint(ContextCompat.getColor(context, R.color.fox_white))
                    image = it
                }
            }
            rightMenu.addMenuItem(closeItem)
        }
        playerRecycler.setOnItemMenuClickListener { menuBridge, _ ->
            menuBridge.closeMenu()
            // Stop playback
            viewModel.handleClose()
        }
        playerRecycler.layoutManager = LinearLayoutManager(context)
        playerRecycler.adapter = adapter

        // Registered while the registry is still INITIALIZED. LiveData holds updates until the
        // first attach moves the owner to STARTED, then delivers the latest uiState.
        viewModel.uiState.observe(this, adapter::setState)
    }

    /**
     * From INITIALIZED these three events reach RESUMED. On a re-attach from CREATED, ON_CREATE
     * changes nothing and the next two reactivate the observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching walks back down to CREATED, so the uiState observer stays registered but
        // inactive until a re-attach starts the registry again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}
