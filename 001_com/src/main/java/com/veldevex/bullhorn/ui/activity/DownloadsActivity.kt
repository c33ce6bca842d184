/*
 * Hosts a DownloadsFragment under a downloads title and adds a remove-all action to the options
 * menu. Choosing that action opens a confirmation dialog. Only the dialog's positive button
 * reaches the fragment, through removeAllDownloads. Callers open the screen with start.
 */
package com.veldevex.bullhorn.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.downloads.DownloadsFragment

class DownloadsActivity : BaseActivity() {

    /**
     * Built once, on first access. Only the title is set here, so every other option keeps the
     * builder's default.
     */
    override val config: ActivityConfig by lazy {
        ActivityConfig.Builder().apply {
            titleResId = R.string.downloads
        }.build()
    }

    override val rootFragment: BaseFragment by lazy { DownloadsFragment.newInstance() }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_downloads, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_remove_all -> {
                showRemoveAllAlert()
                true
            }
            else -> {
                // Items other than remove-all return false without calling super, so this method
                // leaves them unhandled.
                false
            }
        }
    }

    private fun showRemoveAllAlert() {
        AlertDialog.Builder(this, R.style.BHDialog)
                .setTitle(R.string.dlg_remove_all_downloads_title)
                .setMessage(R.string.dlg_remove_all_downloads_message)
                .setPositiveButton(R.string.dlg_btn_remove_all) { _, _ ->
                    (rootFragment as DownloadsFragment).removeAllDownloads()
                }
                .setNegativeButton(R.string.dlg_btn_cancel) { _, _ -> }
                .show()
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, DownloadsActivity::class.java))
    }
}
