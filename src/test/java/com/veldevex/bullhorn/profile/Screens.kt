package com.veldevex.bullhorn.profile

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.RunApp
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.main.MainActivity

/** The few steps that the profile-area tests share: the SDK's main screen as the host opens it, and finding things on it. */
internal object Screens {

    /** The host starts the SDK; MainActivity opens and shows the server's Home feed. */
    fun startMain(server: StubServer): MainActivity {
        val (_, mainIntent) = Device.startHost()
        val main = Device.startActivity(mainIntent).get() as MainActivity
        val titles = RunApp.seedTitles()
        Device.waitFor(what = "the Home feed", report = { "${Device.dump(main.window.decorView)}requests: ${server.requests}" }) {
            Device.texts(main.window.decorView).any { it in titles }
        }
        return main
    }

    /** The fragment on top of the main navigation host. */
    fun current(main: MainActivity): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
            ?.childFragmentManager?.let { it.primaryNavigationFragment ?: it.fragments.lastOrNull() }

    /** Waits until a fragment of [type] is on top, and for its view. */
    fun <T : Fragment> waitForScreen(main: MainActivity, type: Class<T>): T = Device.waitFor(what = type.simpleName,
        report = { "on top: ${current(main)}\n${Device.dump(main.window.decorView)}" }) {
        current(main)?.takeIf { type.isInstance(it) && it.view != null }?.let { type.cast(it) }
    }

    /** Waits until the view with [id] shows on the main screen. */
    fun waitForView(main: MainActivity, id: Int, what: String = main.resources.getResourceEntryName(id)): View =
        Device.waitFor(what = what, report = { Device.dump(main.window.decorView).toString() }) {
            Device.viewsById(main.window.decorView, id).firstOrNull()
        }

    /** Scrolls the screen's lists down, as the user does, until [find] finds a view (waiting for content to load). */
    fun scrollTo(main: MainActivity, what: String, find: (View) -> View?): View =
        Device.waitFor(what = what, report = { Device.dump(main.window.decorView).toString() }) {
            find(main.window.decorView) ?: run {
                allViews(main.window.decorView).filterIsInstance<RecyclerView>().filter { it.canScrollVertically(1) }
                    .forEach { it.scrollBy(0, it.height / 2) }
                null
            }
        }

    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** Whether the view with [id] shows on the main screen now. */
    fun shows(main: MainActivity, id: Int): Boolean = Device.viewsById(main.window.decorView, id).isNotEmpty()

    /** Waits for the bottom sheet shown under [tag] and gives its view. */
    fun sheet(main: MainActivity, tag: String): View = Device.waitFor(what = "the $tag") {
        (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view
    }

    /** A settings row (SettingMenuItemView/SettingAccountView) takes its clicks on its inner content. */
    fun clickRow(row: View) {
        val content = row.findViewById<View>(R.id.setting_item_content) ?: row.findViewById(R.id.setting_account_content)
        content.performClick()
        Device.run(100)
    }

    /** Taps the toolbar action [itemId] of the screen on top (its button, else its menu item), if it is enabled. */
    fun clickAction(main: MainActivity, itemId: Int) {
        val button = Device.viewsById(main.window.decorView, itemId).firstOrNull()
        if (button != null) button.performClick()
        else Device.viewsById(main.window.decorView, R.id.toolbar).filterIsInstance<Toolbar>()
            .first { it.menu.findItem(itemId) != null }.menu.performIdentifierAction(itemId, 0)
        Device.run(100)
    }

    /** Taps a bottom navigation tab as the user does. */
    fun openTab(main: MainActivity, itemId: Int) {
        main.findViewById<View>(itemId).performClick()
        Device.run(100)
    }
}
