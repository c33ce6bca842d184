package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.veldevex.bullhorn.R

object ShareUtils {

    /**
     * Displays intent chooser and shares text with selected application.
     * @param activity instance of using activity, <code>Activity</code>.
     * @param text text to share, <code>String</code>.
     * @return <code>true</code> if operation seems to be successful, <code>false</code> otherwise.
     */
    fun shareText(activity: Activity, text: String?): Boolean {
        try {
            // Prepare list use for share intent list
            val shareIntentList = ArrayList<Intent>()
            // Create share intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // Set text type
                type = "text/plain"
                // Set text to share
                putExtra(Intent.EXTRA_TEXT, text)
            }
            // Get list of share intent items
            val listShareIntent = activity.packageManager
                    .queryIntentActivities(shareIntent, 0)
            // If in items exist
            if (listShareIntent.isNotEmpty()) {
                // Add items in main share list
                for (app in listShareIntent) {
                    // Skip items of this application
                    if (app.activityInfo.packageName == activity.packageName) continue
                    // Get package name of share item
                    val packageName = app.activityInfo.packageName
                    // Get name of share item
                    val name = app.activityInfo.name
                    // Create targeted share intent
                    val intent = Intent().apply {
                        // Each target names one activity explicitly, so the chooser lists that app
                        // directly; this app's own package was skipped above.
                        component = ComponentName(packageName, name)
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        setPackage(packageName)
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    // Add to list
                    shareIntentList.add(intent)
                }
            }
            // Get share chooser
            val chooser = Intent
                .createChooser(shareIntent, activity.getString(R.string.send_to))
                .apply {
                    // The chooser is started as a new task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Add extra initial intents, related with existing external applications
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toTypedArray())
                }
            // Start chooser
            activity.startActivity(chooser)
            // True only means the chooser started, not that the user shared anything.
            return true
        } catch (ex: Exception) {
            // Any failure, such as no activity able to handle the chooser, ends in false.
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Opens url in custom tab, prefixing "http://" when the url has no scheme.
     */
    fun openWebLink(context: Context, url: String?) {
        // Null or blank input opens nothing.
        if (url.isNullOrBlank()) {
            return
        }
        val tabsIntent = CustomTabsIntent.Builder().build()
        try {
            var uri = Uri.parse(url)
            if (uri.scheme == null) {
                uri = Uri.parse("http://$url")
            }
            tabsIntent.launchUrl(context, uri)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Allows user to call phone number.
     */
    fun callPhoneNumber(context: Context, phoneNumber: String) {
        try {
            // ACTION_CALL dials immediately without a confirmation screen and needs the CALL_PHONE
            // permission; without it the SecurityException is caught below.
            val dialIntent = Intent(Intent.ACTION_CALL)
            // The number is used as given, with no formatting or encoding.
            dialIntent.data = Uri.parse("tel:${phoneNumber}")
            context.startActivity(dialIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
