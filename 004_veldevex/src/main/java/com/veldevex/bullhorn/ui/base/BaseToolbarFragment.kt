/*
 * Wraps a subclass's content in a shared layout with an app bar and sets up the toolbar from
 * fragmentConfig. onCreateView inflates the wrapper, lets the subclass fill fragmentContent, and
 * only then wires back handling, up icon, title and menu. Subclasses may call setupInsets after
 * onCreateView and refresh menu state through invalidateMenu.
 */
package com.veldevex.bullhorn.ui.base

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentToolbarBinding
import com.veldevex.bullhorn.ui.utils.handleInsetsWithIme
import com.veldevex.bullhorn.ui.utils.inflateMenuWithColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class BaseToolbarFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; calling setupInsets before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BhFragmentToolbarBinding

    protected abstract val fragmentConfig: FragmentConfig

    protected abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup?)

    /**
     * Null until setupToolbar runs; until then invalidateMenu does nothing.
     */
    private var toolbar: Toolbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = BhFragmentToolbarBinding.inflate(inflater, container, false)

        inflateContent(inflater, binding.fragmentContent)

        setupToolbar()

        return binding.root
    }

    private fun setupToolbar() {

        val config = fragmentConfig

        val toolbar = binding.appbar.toolbar
        val toolbarTitle = binding.appbar.toolbarTitle
        val navController = findNavController()
        val context = toolbar.context

        this.toolbar = toolbar

        // A non-null onBackPressed also intercepts the system back key: returning true consumes
        // it, false falls through to navigateUp.
        if (config.onBackPressed != null) {
            addOnBackPressedDispatcher {
                if (!config.onBackPressed.invoke()) {
                    navController.navigateUp()
                }
            }
            toolbar.setNavigationOnClickListener {
                if (!config.onBackPressed.invoke()) {
                    navController.navigateUp()
                }
            }
        } else {
            toolbar.setNavigationOnClickListener { navController.navigateUp() }
        }

        toolbar.setNavigationOnClickListener {
            if (config.onBackPressed == null || !config.onBackPressed.invoke()) {
                navController.navigateUp()
            }
        }

        if (!config.isTopLevel) {
            // Progress 1f draws this drawable as a back arrow rather than a hamburger; top-level
            // screens get no icon set here.
            toolbar.navigationIcon = DrawerArrowDrawable(context).apply {
                progress = 1f
            }
            toolbar.setNavigationContentDescription(R.string.bh_cd_navigation_up)
        }

        // The built-in title is cleared so only the custom title view shows text; titleResId wins
        // over title, and with both null the text is null.
        toolbar.title = null
        toolbarTitle.text = config.titleResId?.let { getString(it) }
            ?: config.title

        config.menuResId?.also {
            toolbar.inflateMenuWithColor(it)
            // Called once right after inflation; later refreshes go through invalidateMenu.
            onPrepareMenu(toolbar.menu)
            toolbar.setOnMenuItemClickListener(::onMenuItemSelected)
        }
    }

    protected fun setupInsets(top: Boolean = false, bottom: Boolean = false, ime: Boolean = false) {

        val rootView = binding.root
        val appbar = binding.appbar.appbar

        rootView.handleInsetsWithIme { _, insets, imeVisible, imeHeight ->

            val topPadding = if (top) insets.top else 0

            // Example: bottom and ime on, keyboard visible, insets.bottom 48 and imeHeight 300
            // give 348; keyboard hidden gives 48. Top padding goes only on the app bar.
            val bottomPadding =
                if (ime && imeVisible) {
                    if (bottom) insets.bottom + imeHeight else imeHeight
                } else {
                    if (bottom) insets.bottom else 0
                }

            appbar.setPadding(0, topPadding, 0, 0)
            rootView.setPadding(0, 0, 0, bottomPadding)
        }
    }

    protected open fun onPrepareMenu(menu: Menu) = Unit

    protected open fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    protected fun invalidateMenu() {
        // Dispatchers.Main.immediate runs the block at once when already on the main thread,
        // otherwise posts it there.
        MainScope().launch(Dispatchers.Main.immediate) {
            toolbar?.let {
                onPrepareMenu(it.menu)
            }
        }
    }
}
