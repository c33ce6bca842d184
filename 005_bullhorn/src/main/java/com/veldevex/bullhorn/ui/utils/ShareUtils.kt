/*
 * Shares text through a chooser that lists every activity accepting plain text except this app's
 * own, reporting success as a Boolean, and opens non-blank web links in a Custom Tab.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.veldevex.bullhorn.R

object ShareUtils {

    fun shareText(activity: Activity, text: String?): Boolean {
        return try {
            // Holds one explicit intent per target activity, each carrying the text.
            val targetShareIntents: MutableList<Intent> = ArrayList()
            val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
            val resInfos = activity.packageManager.queryIntentActivities(shareIntent, 0)
            if (resInfos.isNotEmpty()) {
                for (resInfo in resInfos) {
                    val packageName = resInfo.activityInfo.packageName
                    // This app itself is not offered as a share target
                    if (packageName == activity.packageName) {
                        continue
                    }
                    targetShareIntents.add(Intent().apply {
                        component = ComponentName(packageName, resInfo.activityInfo.name)
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        `package` = packageName
                        putExtra(Intent.EXTRA_TEXT, text)
                    })
                }
            }

            // The first target becomes the chooser's main intent, and the rest are added as
            // initial intents. When there are no targets, removeAt throws and the catch returns
            // false.
            val intentSelector = Intent.createChooser(
                targetShareIntents.removeAt(0),
                activity.getString(R.string.send_to)
            ).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray())
            }

            // If the chooser fails to start, control also ends in the catch with a false result.
            activity.startActivity(intentSelector)
            return true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    fun openWebLink(context: Context, url: String?) {
        // Null or blank URLs are ignored and nothing opens.
        if (!url.isNullOrBlank()) {
            CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
        }
    }
}
