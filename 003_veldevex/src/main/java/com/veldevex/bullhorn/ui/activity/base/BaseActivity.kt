/*
 * Hosts one root fragment inside a shared layout that has a toolbar and a bottom player, with each
 * subclass setting it up through an ActivityConfig. Subclasses provide config and rootFragment,
 * which onCreate reads after the binding is inflated. rootFragment is opened only on a fresh
 * start, not on a restore, and onStart applies the orientation again on every start. launch and
 * finish add slide animations only for Vertical activities.
 */
package com.veldevex.bullhorn.ui.activity.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ActivityBullhornBinding
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.handleInsetsWithIme
import com.veldevex.bullhorn.ui.utils.open
import com.veldevex.bullhorn.ui.utils.setBothOrientation
import com.veldevex.bullhorn.ui.utils.setFullscreen
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.updateStatusBarAppearance
import com.veldevex.bullhorn.utils.resolveBooleanAttribute

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        fun launch(
            context: Context,
            intent: Intent,
            type: ActivityConfig.Type = ActivityConfig.Type.Horizontal,
        ) {
            context.startActivity(intent)
            // The transition can only be overridden when the context is an Activity; any other
            // context keeps the default animation.
            if (type == ActivityConfig.Type.Vertical && context is Activity) {
                context.overridePendingTransition(R.anim.screen_slide_in_up, R.anim.screen_slide_stay)
            }
        }
    }

    abstract val rootFragment: BaseFragment

    abstract val config: ActivityConfig

    private lateinit var binding: ActivityBullhornBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before content is set, so this must run before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = ActivityBullhornBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setFullscreen()
        setupStatusBar()
        if (config.showHeader) {
            setupToolbar()
            setupInsets()
        } else {
            hideToolbar()
        }
        if (savedInstanceState == null) {
            rootFragment.open(this, addToBackStack = false)
        }

        binding.bottomPlayer.setVisibleElseGone(config.showPlayerView)
    }

    override fun onStart() {
        super.onStart()
        setOrientation(config.orientation)
    }

    override fun finish() {
        super.finish()
        // The close animation is set right after finish so it replaces the default exit
        // transition.
        if (config.type == ActivityConfig.Type.Vertical) {
            overridePendingTransition(R.anim.screen_slide_stay, R.anim.screen_slide_out_down)
        }
    }

    fun setOrientation(orientation: ActivityConfig.Orientation) {
        when (orientation) {
            ActivityConfig.Orientation.Portrait -> setPortraitOrientation()
            ActivityConfig.Orientation.Landscape -> setLandscapeOrientation()
            ActivityConfig.Orientation.Both -> setBothOrientation()
            else -> {}
        }
    }

    /**
     * This is open so subclasses can style the status bar their own way; by default it follows the
     * bhLightStatusBar theme attribute.
     */
    protected open fun setupStatusBar() {
        updateStatusBarAppearance(
            resolveBooleanAttribute(R.attr.bhLightStatusBar),
        )
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The resource title wins when titleResId is set; otherwise the plain title is used, and
        // if both are null the toolbar text is empty.
        binding.toolbarTitle.text = config.titleResId?.let {
            getString(it) ?: config.title
        } ?: config.title
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun hideToolbar() {
        supportActionBar?.hide()
        binding.appbar.setGone()
    }

    private fun setupInsets() {
        val root = binding.activityRoot
        root.handleInsetsWithIme { _, insets, showed, height ->
            binding.appbar?.setPadding(0, insets.top, 0, 0)
            // When resizeWhenKeyboardShowed is on and showed is true, height is added to the
            // bottom inset: a 48 inset plus an 800 height gives a padding of 848. Otherwise the
            // padding stays at 48.
            var bottom = insets.bottom
            if (config.resizeWhenKeyboardShowed && showed) {
                bottom += height
            }
            root.setPadding(0, 0, 0, bottom)
        }
    }

}
